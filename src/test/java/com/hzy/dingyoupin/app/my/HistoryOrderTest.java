/*
 * Walks through user 1's finished orders. The list waits for its two rows, and a row opens a
 * detail that shows the order's times, logistics and picture strips and links to the four phase
 * screens in their old mode. The 申请售后 button opens the goods list, where a goods that already has
 * an after-sale is locked and the other goods leads to the application form with its order and
 * goods ids.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.order2.DesignCheckActivity;
import com.hzy.dingyoupin.app.order2.MassListActivity;
import com.hzy.dingyoupin.app.order2.PatternListActivity;
import com.hzy.dingyoupin.app.order2.PlanCheckActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** 已完成订单: the finished orders, an order's detail with its phase links, and its goods with the after-sale entry. */
public class HistoryOrderTest extends MyTabTest {

    private HistoryOrderListActivity finishedOrders() {
        HistoryOrderListActivity list = next(openModule("已完成订单"), HistoryOrderListActivity.class);
        ListView lv = list.findViewById(R.id.lv);
        // The rows only appear after the reply, so the test waits for both before reading them;
        // each row gives its order number, its time and its button text.
        await(() -> lv.getChildCount() == 2);
        // user 1's finished orders 115 and 116, newest first, each named by its order number
        assertEquals(Arrays.asList("DD20240301115", "2024-03-01 10:00:00", "申请售后", "DD20240201116", "2024-02-01 10:00:00", "申请售后"),
                visibleTexts(lv));
        return list;
    }

    @Test
    public void finishedOrderOpensItsDetailAndPhaseScreens() {
        HistoryOrderListActivity list = finishedOrders();
        ListView lv = list.findViewById(R.id.lv);
        // performItemClick goes through the list's item listener rather than the row's button, so
        // it opens the detail and not the goods list.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        HistoryOrderDetailActivity detail = next(list, HistoryOrderDetailActivity.class);
        await(() -> "DD20240301115".equals(text(detail, R.id.tv_order_id)));
        assertEquals("样板间软装", text(detail, R.id.tv_project_name));
        assertEquals("2024-04-10 10:00:00", text(detail, R.id.tv_complete_time));
        assertEquals("2024-03-03 10:00:00", text(detail, R.id.tv_plan_complete_time));
        assertEquals("2024-03-08 10:00:00", text(detail, R.id.tv_design_complete_time));
        assertEquals("2024-03-20 10:00:00", text(detail, R.id.tv_pattern_complete_time));
        assertEquals("物流公司：顺丰速运", text(detail, R.id.tv_logistics_company));
        assertEquals("物流单号：SF7011501", text(detail, R.id.tv_logistics_code));
        // three design pictures per goods, two sample and two mass contract pictures
        assertEquals(6, ((RecyclerView) detail.findViewById(R.id.rv_design)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_pattern)).getAdapter().getItemCount());
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.rv_mass)).getAdapter().getItemCount());

        assertOpensOldPhase(detail, R.id.tv_plan_detail, PlanCheckActivity.class);
        assertOpensOldPhase(detail, R.id.tv_design_detail, DesignCheckActivity.class);
        assertOpensOldPhase(detail, R.id.tv_pattern_detail, PatternListActivity.class);
        assertOpensOldPhase(detail, R.id.tv_mass_detail, MassListActivity.class);
    }

    /**
     * Whichever link opens it, each phase screen must get order id 115 and the isOld flag, so that
     * it shows the finished order.
     */
    private static void assertOpensOldPhase(Activity detail, int link, Class<? extends Activity> type) {
        detail.findViewById(link).performClick();
        Activity phase = next(detail, type);
        assertEquals(115, phase.getIntent().getIntExtra("orderid", -1));
        assertTrue(phase.getIntent().getBooleanExtra("isOld", false));
    }

    @Test
    public void finishedOrderListsItsGoodsForAfterSales() {
        HistoryOrderListActivity list = finishedOrders();
        ListView lv = list.findViewById(R.id.lv);
        lv.getChildAt(0).findViewById(R.id.tv_apply_after_service).performClick();
        HistoryOrderGoodsListActivity goods = next(list, HistoryOrderGoodsListActivity.class);
        RecyclerView rv = goods.findViewById(R.id.rv);
        await(() -> rv.getChildCount() == 2);
        assertEquals(Arrays.asList("样板间装饰画", "60x90cm", "申请售后", "定制香薰蜡烛", "8x8x10cm", "申请售后"), visibleTexts(rv));
        // the first goods has its after-sale already (seeded), the second may still apply
        assertFalse(rv.getChildAt(0).findViewById(R.id.tv_apply_after_service).isEnabled());
        rv.getChildAt(1).findViewById(R.id.tv_apply_after_service).performClick();
        ApplyAfterSalesServiceActivity apply = next(goods, ApplyAfterSalesServiceActivity.class);
        assertEquals("定制香薰蜡烛", text(apply, R.id.tv_goods_name));
        // The form gets its order and goods through these extras; 11502 is the second goods of
        // order 115.
        assertEquals(115, apply.getIntent().getIntExtra("orderid", -1));
        assertEquals(11502, apply.getIntent().getIntExtra("mass_list_id", -1));
        // scrolling reuses the first row for the second goods: its after-sale button works again
        rv.getAdapter().onBindViewHolder(rv.getChildViewHolder(rv.getChildAt(0)), 1);
        assertTrue(rv.getChildAt(0).findViewById(R.id.tv_apply_after_service).isEnabled());
    }
}

/*
 * Takes orders through the mass phase with OrderFlow's helpers: phase selects an order and opens
 * MassPhaseActivity, tapState taps a numbered state row to reach that step's screen, and accept
 * waits for the acceptance screen's two goods. Signatures are drawn with sign on the platte view
 * and confirmed, and the order's state is then checked on the server and in the tab. Each order id
 * stands at a different step of the phase, so each test picks the order whose state its screen
 * needs, and some tests swap in edited server replies first.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.my.ApplyAfterSalesServiceActivity;
import com.hzy.dingyoupin.bean.MassContractBean;
import com.hzy.dingyoupin.util.JsonUtils;

import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 5: the mass phase: list and signature, finance, acceptance with logistics, receipt and after-sales. */
public class MassPhaseTest extends OrderFlow {

    private static MassPhaseActivity phase(MainActivity main, int orderId) {
        selectOrder(main, orderId);
        return openPhase(main, MASS, MassPhaseActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static MassAcceptActivity accept(MainActivity main, int orderId) {
        // State row 6 opens acceptance; the wait needs both goods and the first one's name, and
        // idle then lets the rows bind.
        MassAcceptActivity accept = tapState(phase(main, orderId), 6, MassAcceptActivity.class);
        await(() -> accept.goodsList.size() == 2 && accept.goodsList.get(0).goods_name != null);
        idle();
        return accept;
    }

    private static View row(MassAcceptActivity accept, int position, int viewId) {
        return inRow(accept.findViewById(R.id.rv), position, viewId);
    }

    @Test
    public void signingTheMassListUploadsTheDrawing() throws IOException {
        MainActivity main = ordersTab();
        MassListActivity list = tapState(phase(main, 111), 2, MassListActivity.class);
        await(() -> list.goodsList.size() == 2 && list.goodsList.get(0).goods_name != null);
        tap(list.findViewById(R.id.iv_contract_pic2));
        BrowsePicsActivity contract = next(list, BrowsePicsActivity.class);
        // The tapped contract picture is the second of two.
        assertEquals("2/2", text(contract, R.id.tv_progress_total));

        tap(list.findViewById(R.id.tv_signature));
        MassListSignatureActivity signing = next(list, MassListSignatureActivity.class);
        // The strokes drawn on the pad are what the signature upload carries.
        sign(signing.findViewById(R.id.platte));
        tap(signing.findViewById(R.id.tv_confirm_signature));
        awaitToast("提交签名成功");

        assertEquals("待付款", serverState(111));
        String letter = call("masscontract_detail", "orderid", "111").getJSONObject("result").getString("mass_confirmation_letter");
        // Dark pixels in the stored letter show the uploaded picture holds the drawn strokes
        // rather than a blank pad.
        assertTrue("the drawing is in the uploaded signature", darkPixels(letter) > 0);
        assertEquals("待付款", stateInTab(signing, 111));
    }

    @Test
    public void theRealCostIsTheExactDifferenceOfTheAmounts() throws IOException {
        MainActivity main = ordersTab();
        JSONObject reply = call("masscontract_detail", "orderid", "111");
        // The real cost shown must be exactly 7600.30 minus 114.10, which is 7486.20, to the cent.
        reply.getJSONObject("result").getJSONArray("goods_list").getJSONObject(0)
                .fluentPut("mass_count_price", "7600.30").fluentPut("cost_mass_fee", "114.10");
        server.answer("masscontract_detail", reply.toJSONString());
        MassListActivity list = tapState(phase(main, 111), 2, MassListActivity.class);
        await(() -> list.goodsList.size() == 2 && list.goodsList.get(0).goods_name != null);
        idle();
        assertEquals("¥7486.20", ((TextView) inRow(list.findViewById(R.id.rv), 0, R.id.tv_real_cost)).getText().toString());
    }

    @Test
    public void financeConfirmationShowsTheAmountAndStartsProduction() throws IOException {
        MainActivity main = ordersTab();
        MassFinanceConfirmActivity finance = tapState(phase(main, 112), 4, MassFinanceConfirmActivity.class);
        // The total shows ¥0 until the reply arrives.
        await(() -> !text(finance, R.id.tv_total_cost).equals("¥0"));
        assertEquals("¥13565.00", text(finance, R.id.tv_total_cost));

        // Opening the finance screen is what confirms: the server has moved 112 into production.
        assertEquals("大货制作中", serverState(112));
        assertEquals("大货制作中", selectOrder(backToTab(), 112));

        server.answer("finance_confirm", "{\"code\":1,\"result\":\"12345678.90\"}"); // ten million or more
        // Opened directly with the orderid extra, the screen must print the amount as the server
        // gave it, digit for digit, not in exponent notation.
        MassFinanceConfirmActivity large = open(MassFinanceConfirmActivity.class, new Intent().putExtra("orderid", 112));
        await(() -> !text(large, R.id.tv_total_cost).equals("¥0"));
        assertEquals("¥12345678.90", text(large, R.id.tv_total_cost));
    }

    @Test
    public void acceptingWithASignedReceiptFinishesTheOrder() throws IOException {
        MainActivity main = ordersTab();
        MassAcceptActivity accept = accept(main, 114);
        assertEquals("客房拖鞋", ((TextView) row(accept, 1, R.id.tv_goods_name)).getText().toString());

        tap(accept.findViewById(R.id.tv_confirm_receive));
        // Confirming receipt first asks in a dialog, and its submit leads to the signature screen.
        assertTrue(visibleTexts(dialog(accept).getDialog().getWindow().getDecorView()).contains("您确定收货吗"));
        tapInDialog(accept, R.id.tv_submit);
        MassAcceptBySignatureActivity signing = next(accept, MassAcceptBySignatureActivity.class);
        sign(signing.findViewById(R.id.platte));
        tap(signing.findViewById(R.id.tv_confirm_signature));
        awaitToast("提交签名成功");

        // Once the receipt is signed the server marks the order finished, and the refreshed tab
        // lists it no more.
        assertEquals("finished", serverState(114));
        MainActivity back = next(signing, MainActivity.class);
        ordersTab(back);
        assertTrue(tab(back).orders.stream().noneMatch(o -> o.id == 114));
    }

    @Test
    public void logisticsOfAGoodsShowsItsTracesOldestFirst() {
        MainActivity main = ordersTab();
        MassAcceptActivity accept = accept(main, 114);
        tap(row(accept, 0, R.id.tv_look_logistics));
        LogisticsActivity2 logistics = next(accept, LogisticsActivity2.class);
        ListView traces = logistics.findViewById(R.id.lv);
        // All five traces must arrive before the screen's fields are read.
        await(() -> traces.getAdapter().getCount() == 5);

        assertEquals("SF7011401", text(logistics, R.id.tv_logistics_code));
        assertEquals("顺丰速运 运单号 SF7011401", text(logistics, R.id.tv_remark));
        assertEquals(View.GONE, logistics.findViewById(R.id.rl_no_logistics).getVisibility());
        idle();
        // The first row holds the earliest trace.
        assertTrue(visibleTexts(traces.getChildAt(0)).toString().contains("【东莞工厂仓】的收件员已收件"));
    }

    @Test
    public void afterSalesOpensForTheTappedGoods() {
        MainActivity main = ordersTab();
        MassAcceptActivity accept = accept(main, 114);
        tap(row(accept, 1, R.id.tv_apply_after_service));
        ApplyAfterSalesServiceActivity apply = next(accept, ApplyAfterSalesServiceActivity.class);
        assertEquals("客房拖鞋", text(apply, R.id.tv_goods_name));
        assertEquals("28cm", text(apply, R.id.tv_goods_parameter));
        // The intent carries the goods' mass list id and the order id; the -1 defaults would show
        // a missing extra.
        assertEquals(11402, apply.getIntent().getIntExtra("mass_list_id", -1));
        assertEquals(114, apply.getIntent().getIntExtra("orderid", -1));
    }

    /** Toasts before the list and during production; the confirmed list's link shows the signature; a goods with an after-sale offers no second one; a stale receipt fails. */
    @Test
    public void statesOutOfTurn() throws IOException {
        MainActivity main = ordersTab();
        MassPhaseActivity waiting = phase(main, 110);
        tapState(waiting, 1, null);
        // Before the list is uploaded, tapping the first state only shows a toast.
        assertEquals("大货清单待上传", lastToast());
        // 112 is past 清单已确认: that step's link opens the signed list.
        MassPhaseActivity paying = phase(main, 112);
        ListView steps = paying.findViewById(R.id.lv);
        await(() -> steps.getAdapter().getCount() == 4);
        idle();
        // Step row 2 is the confirmed list; its detail link opens MassListActivity with the
        // signature shown and the operation zone hidden.
        tap(steps.getChildAt(2).findViewById(R.id.tv_list_detail));
        MassListActivity signed = next(paying, MassListActivity.class);
        await(() -> signed.findViewById(R.id.ll_signature_show).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, signed.findViewById(R.id.rl_operation_zone).getVisibility());

        MassPhaseActivity making = phase(main, 113);
        tapState(making, 5, null);
        assertEquals("大货制作中", lastToast());
        assertNull(shadowOf(making).getNextStartedActivity());

        // An after-sale is filed directly for goods 11401 of order 114, so only that row loses its
        // after-sales button.
        assertEquals(1, call("after_sale", "orderid", "114", "mass_list_id", "11401", "reason", "1", "type", "申请补发").getIntValue("code"));
        MassAcceptActivity accept = accept(main, 114);
        assertEquals(View.GONE, row(accept, 0, R.id.tv_apply_after_service).getVisibility());
        assertEquals(View.VISIBLE, row(accept, 1, R.id.tv_apply_after_service).getVisibility());
        RecyclerView goods = accept.findViewById(R.id.rv);
        goods.getAdapter().onBindViewHolder(goods.findViewHolderForAdapterPosition(0), 1); // row 0 reused for the second goods
        // The reused row must show the button again for the second goods.
        assertEquals(View.VISIBLE, row(accept, 0, R.id.tv_apply_after_service).getVisibility());

        // Two receipt screens for the same order are open at once; the first submission succeeds,
        // so the second fails and its screen stays open.
        MassAcceptBySignatureActivity first = open(MassAcceptBySignatureActivity.class, new Intent().putExtra("orderid", 114));
        MassAcceptBySignatureActivity stale = open(MassAcceptBySignatureActivity.class, new Intent().putExtra("orderid", 114));
        sign(first.findViewById(R.id.platte));
        tap(first.findViewById(R.id.tv_confirm_signature));
        awaitToast("提交签名成功");
        sign(stale.findViewById(R.id.platte));
        tap(stale.findViewById(R.id.tv_confirm_signature));
        awaitToast("提交签名失败");
        assertTrue(!stale.isFinishing());
    }

    /** The mass contract's total is its money plus logistics cost, also when the logistics cost is 0. */
    @Test
    public void massContractTotalCountsAZeroLogisticsCost() {
        MassContractBean contract = JsonUtils.parseObject(null, "{\"money\":\"6666\",\"logistics_cost\":\"0\"}", MassContractBean.class);
        // A logistics cost of "0" added to the money "6666" still gives a total, read back as the
        // text 6666.
        assertEquals("6666", contract.getTotalCount());
    }
}

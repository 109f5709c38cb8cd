/*
 * Checks PlanListActivity, opened from an industry on the home screen. The tests cover its title,
 * one tab per sub-type after 全部, switching tabs, opening a plan, and the pull-down refresh and
 * pull-up load-more of tkrefreshLayout, including when the server refuses or fails. Plan rows are
 * read with HomeTest.names. The list's translationY shows a gesture while it runs and is back at 0
 * once the gesture is finished. Before each drag the test waits for layout to settle, so the
 * gesture starts on a list that has been laid out.
 */
package com.hzy.dingyoupin.app.plan;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlanListTest extends ShopTest {

    @Test
    public void industryOpensItsPlansWithOneTabPerSubTypeAndAPlanOpensItsDetail() {
        MainActivity main = main();
        row(main.findViewById(R.id.rv_industry_list), "地产行业").performClick();
        PlanListActivity list = next(main, PlanListActivity.class);
        assertEquals("地产行业", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(Arrays.asList("全部", "售楼处", "样板间"), tabs(list));
        RecyclerView plans = list.findViewById(R.id.rv_plan_list);
        row(plans, "样板间软装方案");
        assertEquals(Arrays.asList("售楼处暖场礼品方案", "样板间软装方案"), HomeTest.names(plans));
        awaitReplies(); // the list is asked for twice at the start

        // Tab 2 is 样板间, which holds one plan, and opening it must pass planId 2 to the detail.
        tab(list, 2).performClick();
        await(() -> HomeTest.names(plans).size() == 1);
        row(plans, "样板间软装方案").performClick();
        PlanDetail2Activity detail = next(list, PlanDetail2Activity.class);
        assertEquals(2, detail.getIntent().getIntExtra("planId", -1));
    }

    @Test
    public void refreshAndLoadMoreKeepTheSubTypeAndFinishTheirGesture() {
        MainActivity main = main();
        row(main.findViewById(R.id.rv_industry_list), "酒店行业").performClick();
        PlanListActivity list = next(main, PlanListActivity.class);
        RecyclerView plans = list.findViewById(R.id.rv_plan_list);
        row(plans, "酒店餐厅用品方案");
        // 酒店行业 starts with three plans under 全部, and the 客房用品 tab narrows them to two.
        assertEquals(3, HomeTest.names(plans).size());
        awaitReplies();
        tab(list, 1).performClick(); // 客房用品
        await(() -> HomeTest.names(plans).size() == 2);
        List<String> rooms = Arrays.asList("精品酒店客房用品方案", "快捷酒店客房基础方案");
        assertEquals(rooms, HomeTest.names(plans));

        View layout = list.findViewById(R.id.tkrefreshLayout);
        await(() -> !plans.isLayoutRequested());
        drag(layout, 50, 500); // pull down: page 1 again, of the same sub-type
        assertTrue(plans.getTranslationY() > 0);
        await(() -> plans.getTranslationY() == 0);
        // The refresh keeps the chosen sub-type, so the same two rooms plans come back.
        assertEquals(rooms, HomeTest.names(plans));

        await(() -> !plans.isLayoutRequested());
        drag(layout, 500, 50); // pull up: page 2 is empty, so the rows stay
        assertTrue(plans.getTranslationY() < 0);
        await(() -> plans.getTranslationY() == 0);
        assertEquals(rooms, HomeTest.names(plans));
    }

    /** A refresh or load-more that the server refuses, or that fails on the way, still ends its gesture and keeps the page. */
    @Test
    public void refusedOrFailedRefreshAndLoadMoreFinishTheirGesture() {
        MainActivity main = main();
        row(main.findViewById(R.id.rv_industry_list), "酒店行业").performClick();
        PlanListActivity list = next(main, PlanListActivity.class);
        RecyclerView plans = list.findViewById(R.id.rv_plan_list);
        row(plans, "酒店餐厅用品方案");
        awaitReplies();
        List<String> all = HomeTest.names(plans);
        View layout = list.findViewById(R.id.tkrefreshLayout);

        // The server now answers categorys_detail with code 0. Both gestures must still end, and
        // pageNum staying 1 shows that a refused load-more does not move on a page.
        server.answer("categorys_detail", "{\"code\":0,\"message\":\"x\"}");
        await(() -> !plans.isLayoutRequested());
        drag(layout, 50, 500);
        await(() -> plans.getTranslationY() == 0);
        await(() -> !plans.isLayoutRequested());
        drag(layout, 500, 50);
        await(() -> plans.getTranslationY() == 0);
        assertEquals(1, list.pageNum);

        // With a null answer the request fails. The timeout toast shows, the gesture ends, and the
        // earlier rows and page number stay.
        server.answer("categorys_detail", null);
        await(() -> !plans.isLayoutRequested());
        drag(layout, 500, 50);
        awaitToast("网络连接超时，请稍后重试");
        await(() -> plans.getTranslationY() == 0);
        assertEquals(1, list.pageNum);
        assertEquals(all, HomeTest.names(plans));
    }

    private static List<String> tabs(PlanListActivity list) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            names.add(tabs.getTabAt(i).getText().toString());
        }
        return names;
    }

    /** The view a person taps to pick the tab. */
    private static View tab(PlanListActivity list, int index) {
        TabLayout tabs = list.findViewById(R.id.tabLayout);
        // The TabLayout's first child holds one view per tab, so index 0 is 全部.
        return ((ViewGroup) tabs.getChildAt(0)).getChildAt(index);
    }
}

package com.hzy.dingyoupin.app.plan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SuccessPlanTest extends ShopTest {

    @Test
    public void successCasesPageWithLoadMoreAndRefreshAndACaseOpensItsDetail() {
        MainActivity main = main();
        row(main.findViewById(R.id.rv_industry_list), "成功案例").performClick();
        SuccessPlanListActivity cases = next(main, SuccessPlanListActivity.class);
        RecyclerView list = cases.findViewById(R.id.rv);
        row(list, "商业综合体样板间");
        assertEquals(10, texts(list).size());

        View layout = cases.findViewById(R.id.tkrefreshLayout);
        scroll(list, 1);
        drag(layout, 500, 50); // pull up at the end: page 2 is appended
        assertTrue(list.getTranslationY() < 0);
        row(list, "精品民宿整店用品");
        assertEquals(11, texts(list).size());
        await(() -> list.getTranslationY() == 0);

        scroll(list, -1);
        drag(layout, 50, 500); // pull down: page 1 replaces the list
        assertTrue(list.getTranslationY() > 0);
        await(() -> texts(list).size() == 10);
        await(() -> list.getTranslationY() == 0);

        row(list, "云栖酒店客房用品").performClick();
        SuccessPlanDetailActivity detail = next(cases, SuccessPlanDetailActivity.class);
        assertEquals("120 间客房一年用量的洗漱与拖鞋", ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
    }

    /** A finger flinging the list to its end (1) or its top (-1). */
    private static void scroll(RecyclerView list, int direction) {
        await(() -> {
            list.scrollBy(0, direction * list.getHeight());
            return !list.isLayoutRequested() && !list.canScrollVertically(direction);
        });
    }
}

/*
 * Robolectric tests of the success-cases list, opened from a row of the main screen's industry
 * list. The first test pages through it with the refresh layout: it scrolls the list to an end
 * first, because that layout starts a pull only where the list cannot scroll further, then drags
 * and watches the list's vertical offset while the page loads and afterwards. The second test
 * checks that a row rebound during a picture load keeps its own picture and that a tap during a
 * data change opens nothing.
 */
package com.hzy.dingyoupin.app.plan;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.dingyoupin.PictureLoads;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuccessPlanTest extends ShopTest {

    @Test
    public void successCasesPageWithLoadMoreAndRefreshAndACaseOpensItsDetail() {
        MainActivity main = main();
        row(main.findViewById(R.id.rv_industry_list), "成功案例").performClick();
        SuccessPlanListActivity cases = next(main, SuccessPlanListActivity.class);
        RecyclerView list = cases.findViewById(R.id.rv);
        row(list, "商业综合体样板间");
        // The first page shows ten cases, one text per row.
        assertEquals(10, texts(list).size());

        View layout = cases.findViewById(R.id.tkrefreshLayout);
        scroll(list, 1);
        // The drag moves the finger 450 pixels up; half of it, 225, must reach the indicator
        // height for a load-more to start (60 at density 1).
        drag(layout, 500, 50); // pull up at the end: page 2 is appended
        // While page 2 loads, the list stays shifted up by the indicator's height.
        assertTrue(list.getTranslationY() < 0);
        row(list, "精品民宿整店用品");
        // Page 2 adds a single case to the ten already shown.
        assertEquals(11, texts(list).size());
        // The offset returns to 0 only once the load-more is finished.
        await(() -> list.getTranslationY() == 0);

        scroll(list, -1);
        drag(layout, 50, 500); // pull down: page 1 replaces the list
        // A positive offset shows the refresh is under way.
        assertTrue(list.getTranslationY() > 0);
        // A refresh replaces the eleven rows with the ten of page 1 rather than adding to them.
        await(() -> texts(list).size() == 10);
        await(() -> list.getTranslationY() == 0);

        row(list, "云栖酒店客房用品").performClick();
        SuccessPlanDetailActivity detail = next(cases, SuccessPlanDetailActivity.class);
        assertEquals("120 间客房一年用量的洗漱与拖鞋", ((TextView) detail.findViewById(R.id.tv_detail)).getText().toString());
    }

    /** A row rebound while another case's picture loads keeps its own; a tap while the list changes does nothing. */
    @Test
    public void recycledRowKeepsItsPictureAndATapDuringAChangeIsIgnored() {
        PictureLoads.noneLoaded();
        MainActivity main = main();
        row(main.findViewById(R.id.rv_industry_list), "成功案例").performClick();
        SuccessPlanListActivity cases = next(main, SuccessPlanListActivity.class);
        RecyclerView list = cases.findViewById(R.id.rv);
        // Ten cases must be loaded and row 0 must already show its picture before the row is
        // recycled.
        await(() -> cases.plans.size() == 10 && list.findViewHolderForAdapterPosition(0) != null
                && picture(list.findViewHolderForAdapterPosition(0)).getDrawable() != null);
        RecyclerView.ViewHolder first = PictureLoads.scrollAwayAndBack(list, 0, 9);
        Drawable own = picture(first).getDrawable();
        // Once case 9's picture has arrived, the first row's holder must still show the drawable
        // it had.
        PictureLoads.awaitBitmap(cases, "http://static.cdn.example" + cases.plans.get(9).image);
        assertSame(own, picture(first).getDrawable());

        list.getAdapter().notifyDataSetChanged(); // as a reply does, before the next layout
        first.itemView.performClick();
        // The tap falls between the data change and the next layout, so no detail screen may
        // start.
        assertNull(shadowOf(cases).getNextStartedActivity());
    }

    private static ImageView picture(RecyclerView.ViewHolder row) {
        return row.itemView.findViewById(R.id.iv_plan_pic);
    }

    /** A finger flinging the list to its end (1) or its top (-1). */
    private static void scroll(RecyclerView list, int direction) {
        await(() -> {
            // Each poll scrolls one list height in the given direction; the wait ends when no
            // layout is pending and the list cannot scroll further that way, e.g. -1 ends at the
            // top.
            list.scrollBy(0, direction * list.getHeight());
            return !list.isLayoutRequested() && !list.canScrollVertically(direction);
        });
    }
}

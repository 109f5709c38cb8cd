/*
 * Checks the home tab of MainActivity: the banner, the industry list, the hot plan list, the
 * screens that the search icon and the success-case row open, and that a recycled plan card keeps
 * its own picture. names is shared with PlanListTest, which reads plan lists with the same
 * tv_plan_name rows.
 */
package com.hzy.dingyoupin.app.plan;

import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.hzy.dingyoupin.PictureLoads;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.youth.banner.Banner;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ShopTest {

    @Test
    public void homeShowsBannersIndustriesAndHotPlansAndOpensSearchAndSuccessCases() {
        MainActivity main = main();
        RecyclerView home = main.findViewById(R.id.rv);
        // The last plan and the last industry are looked up first so that both lists are filled
        // before their contents are compared.
        row(home, "企业年会礼品方案");
        RecyclerView industries = main.findViewById(R.id.rv_industry_list);
        row(industries, "其他案例");
        assertEquals(Arrays.asList("成功案例", "地产行业", "酒店行业", "其他案例"), texts(industries));
        // The server's hot plans, in its order (plans 1, 2, 3 and 5).
        assertEquals(Arrays.asList("售楼处暖场礼品方案", "样板间软装方案", "精品酒店客房用品方案", "企业年会礼品方案"),
                names(home));

        // The banner shows the three open banners; a click does what OnBannerClick says: nothing.
        Banner banner = main.findViewById(R.id.banner_ads);
        // The banner's first child is taken as its ViewPager, and its adapter count is the number
        // of banners.
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        await(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        main.findViewById(R.id.iv_search).performClick();
        next(main, SearchActivity.class);
        row(industries, "成功案例").performClick();
        next(main, SuccessPlanListActivity.class);
    }

    /** A plan card rebound while another plan's picture loads keeps its own picture. */
    @Test
    public void recycledPlanCardKeepsItsPicture() {
        PictureLoads.noneLoaded();
        MainActivity main = main();
        PlanHomeFragment home = (PlanHomeFragment) main.getFragmentManager().findFragmentById(R.id.ll_container);
        RecyclerView list = main.findViewById(R.id.rv);
        // home.plans is read directly; four plans and a holder at position 1 mean the list has
        // been bound.
        await(() -> home.plans.size() == 4 && list.findViewHolderForAdapterPosition(1) != null);
        PictureLoads.awaitBitmap(main, "http://static.cdn.example" + home.plans.get(0).image); // not the placeholder
        // The card's background, read after it comes back, must not change when the last plan's
        // picture arrives later.
        RecyclerView.ViewHolder card = PictureLoads.scrollAwayAndBack(list, 1, 4);
        Drawable own = background(card);
        PictureLoads.awaitBitmap(main, "http://static.cdn.example" + home.plans.get(3).image);
        assertSame(own, background(card));
    }

    private static Drawable background(RecyclerView.ViewHolder card) {
        return card.itemView.findViewById(R.id.iv_plan_bg).getBackground();
    }

    /** The plan names the home list shows, header rows left out. */
    static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        layOutAll(list);
        // Rows without a tv_plan_name view give null here and are not added.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_plan_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}

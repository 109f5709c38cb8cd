/*
 * Robolectric tests of the search screen, driven the way a person uses it: a word is typed and the
 * keyboard's search action sent, or a history tag is tapped, and the rows that arrive are read
 * through ShopTest's row and list helpers. Each test logs in first, because the history tags shown
 * and the server history checked at the end both belong to user 1 and are asked with the app's
 * token. Results are checked on screen, by the id the detail screen receives and against the
 * server's own history. Two tests also cover failure cases: an empty result, an unreadable reply
 * and taps on rows whose data is being replaced.
 */
package com.hzy.dingyoupin.app.plan;

import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.PictureLoads;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends ShopTest {

    @Test
    public void searchFindsProductsAndPlansFromTypedWordsAndHistoryTagsAndOpensThem() {
        // The login must come first: the history tags below and the final search_history look-up
        // both depend on the token it stores.
        loggedIn();
        MainActivity main = main();
        // The search screen is reached from the main screen's icon, and next() picks up the
        // SearchActivity that this click started.
        main.findViewById(R.id.iv_search).performClick();
        SearchActivity search = next(main, SearchActivity.class);
        TagContainerLayout tags = search.findViewById(R.id.tagContainerLayout);
        // The tags fill in after the screen opens, so the texts are compared only once both tags
        // are children of the container.
        await(() -> tags.getChildCount() == 2);
        assertEquals(Arrays.asList("酒店", "礼盒"), visibleTexts(tags));
        // The history area is visible because the history is not empty; after a search it is
        // hidden.
        assertEquals(View.VISIBLE, search.findViewById(R.id.ll_search_record).getVisibility());

        EditText input = search.findViewById(R.id.et_content);
        input.setText("礼盒");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // products, the first tab
        RecyclerView results = search.findViewById(R.id.rv);
        // row() waits until this name is bound, so the list is known to be filled before names()
        // reads it.
        row(results, "商务笔记本礼盒");
        // Both products containing the word are expected, in the order the server returns them.
        assertEquals(Arrays.asList("售楼处伴手礼盒", "商务笔记本礼盒"), names(results, R.id.tv_goods_name));
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_record).getVisibility());
        row(results, "商务笔记本礼盒").performClick();
        // The tapped row's product id travels as the goodsId extra; -1 would mean the extra was
        // missing.
        assertEquals(8, next(search, GoodsDetailsActivity.class).getIntent().getIntExtra("goodsId", -1));

        TabLayout tabs = search.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // 案例: plans
        tags.getChildAt(0).performClick(); // 酒店, searched again
        // A tag tap copies its text into the input before searching, so the field must now hold
        // it.
        assertEquals("酒店", input.getText().toString());
        row(results, "高性价比客房用品");
        // On the plans tab each row's text is read from tv_plan_description, not from the goods
        // name view.
        assertEquals(Arrays.asList("客房一次性用品", "餐厅餐具与纸品", "高性价比客房用品"), names(results, R.id.tv_plan_description));
        row(results, "餐厅餐具与纸品").performClick();
        // Plan rows open PlanDetail2Activity, with the plan's id as the planId extra.
        assertEquals(4, next(search, PlanDetail2Activity.class).getIntent().getIntExtra("planId", -1));
        // Searching both words again added no duplicates: the server history still holds exactly
        // the two words in their first order.
        assertEquals(Arrays.asList("酒店", "礼盒"), api("search_history", "userid", "1", "token", token()).getJSONArray("result"));
    }

    @Test
    public void clearingTheHistoryEmptiesTheTagsAndAWordWithoutResultsShowsNoRows() {
        loggedIn();
        // open() starts SearchActivity directly with an empty intent, so this test skips the main
        // screen and its permission request.
        SearchActivity search = open(SearchActivity.class, new android.content.Intent());
        TagContainerLayout tags = search.findViewById(R.id.tagContainerLayout);
        await(() -> tags.getChildCount() == 2);
        // Clearing is checked three ways: the toast, the empty tag container with its hidden area,
        // and the empty history on the server.
        search.findViewById(R.id.iv_delete).performClick();
        awaitToast("删除搜索记录成功");
        assertEquals(0, tags.getChildCount());
        assertEquals(View.GONE, search.findViewById(R.id.ll_search_record).getVisibility());
        assertEquals(0, api("search_history", "userid", "1", "token", token()).getJSONArray("result").size());

        EditText input = search.findViewById(R.id.et_content);
        input.setText("香薰");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv);
        // Waiting for this row proves the first search filled the list, so the empty state below
        // is a real change and not the start state.
        row(results, "定制香薰蜡烛");
        input.setText("不存在的商品");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The no-result view marks that the second reply has been handled; the list must then hold
        // no goods rows at all, so no earlier row is left behind.
        await(() -> search.findViewById(R.id.rl_no_search_result).getVisibility() == View.VISIBLE);
        assertTrue(names(results, R.id.tv_goods_name).isEmpty());

        server.answer("search", "{bad"); // an unreadable reply is reported, and the screen stays
        // The input still holds the last word, so the same search is sent again and meets the
        // unreadable reply.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast(search.getString(R.string.data_error));
        assertFalse(search.isFinishing());
    }

    /** Rows rebound by a scroll show their own plan picture and price; a tap while the results change does nothing. */
    @Test
    public void recycledRowsShowTheirOwnPictureAndPriceAndATapDuringAChangeIsIgnored() {
        PictureLoads.noneLoaded();
        loggedIn();
        SearchActivity search = open(SearchActivity.class, new android.content.Intent());
        TabLayout tabs = search.findViewById(R.id.tabLayout);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick(); // 案例: plans
        EditText input = search.findViewById(R.id.et_content);
        input.setText("方案");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = search.findViewById(R.id.rv);
        // Six plans must be loaded and row 0 must already show a picture, or the comparison below
        // would have nothing to compare.
        await(() -> search.plans.size() == 6 && results.findViewHolderForAdapterPosition(0) != null
                && picture(results.findViewHolderForAdapterPosition(0)).getDrawable() != null);
        // The returned holder was rebound while plan 5's picture was also being requested; it must
        // keep its own drawable after that picture arrives.
        RecyclerView.ViewHolder plan = PictureLoads.scrollAwayAndBack(results, 0, 5);
        Drawable own = picture(plan).getDrawable();
        PictureLoads.awaitBitmap(search, "http://static.cdn.example" + search.plans.get(5).image);
        assertSame(own, picture(plan).getDrawable());
        results.getAdapter().notifyDataSetChanged(); // as a new reply does, before the next layout
        // The tap comes while positions are pending after the change, so no detail screen may
        // start.
        plan.itemView.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());

        // The reply is a real search result for the word, taken from the server with the same
        // fields, and then altered before the app receives it.
        JSONObject found = api("search", "page_num", "1", "keywords", "礼盒", "type", "1", "userid", "1");
        found.getJSONArray("result").getJSONObject(1).put("begin_price", 0); // no lower price given
        server.answer("search", found.toJSONString());
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(0).performClick(); // 产品: products
        input.setText("礼盒");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(() -> search.goods.size() == 2 && results.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder goods = results.findViewHolderForAdapterPosition(0);
        // Binding position 1 into the holder first shown for position 0 sends the second product,
        // whose begin_price is now 0, through the adapter's binding; its price range must then be
        // blank.
        results.getAdapter().bindViewHolder(goods, 1);
        assertEquals("", ((TextView) goods.itemView.findViewById(R.id.tv_price_range)).getText().toString());
        results.getAdapter().notifyDataSetChanged();
        // As with the plan row, a tap right after notifyDataSetChanged must open nothing.
        goods.itemView.performClick();
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    private static ImageView picture(RecyclerView.ViewHolder row) {
        return row.itemView.findViewById(R.id.iv_plan_pic);
    }

    /**
     * Lays out every row first, so rows a short screen would not bind are read too; each row must
     * contain a TextView with that id, else getText() fails on null.
     */
    private static List<String> names(RecyclerView list, int id) {
        layOutAll(list);
        List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((android.widget.TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return names;
    }
}

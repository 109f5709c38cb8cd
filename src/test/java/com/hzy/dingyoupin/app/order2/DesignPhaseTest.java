/*
 * Takes orders through the design phase with OrderFlow's helpers. designCheck selects an order in
 * the orders tab, opens its design phase screen, taps a state row to reach DesignCheckActivity and
 * waits for the first goods' name. Tests then pass or refuse through the confirm dialog and
 * compare the order's state on the server and in the tab, swap in edited copies of server replies
 * to reach rarer cases, and page through and save design pictures in BrowsePicsActivity.
 */
package com.hzy.dingyoupin.app.order2;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 3: the design phase, DesignCheckActivity's pass and refuse, and BrowsePicsActivity. */
public class DesignPhaseTest extends OrderFlow {

    /**
     * phases is the state row tapped on the phase screen; the wait requires the first goods to
     * carry its name, not only a non-empty list, and idle then lets the rows bind.
     */
    private DesignCheckActivity designCheck(MainActivity main, int orderId, int phases) {
        selectOrder(main, orderId);
        DesignPhaseActivity phase = openPhase(main, DESIGN, DesignPhaseActivity.class);
        DesignCheckActivity check = tapState(phase, phases, DesignCheckActivity.class);
        await(() -> check.goodsList.size() > 0 && check.goodsList.get(0).goods_name != null);
        idle();
        return check;
    }

    private static View row(DesignCheckActivity check, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // fails here with NullPointerException.
        return ((RecyclerView) check.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void passingTheDesignMovesTheOrderToSamples() throws IOException {
        MainActivity main = ordersTab();
        DesignCheckActivity check = designCheck(main, 104, 2);
        assertEquals("样板间装饰画", ((TextView) row(check, 0).findViewById(R.id.tv_goods_name)).getText().toString());
        // The first goods shows three design pictures in its grid.
        assertEquals(3, ((GridView) row(check, 0).findViewById(R.id.gv)).getCount());

        tap(check.findViewById(R.id.tv_pass));
        assertTrue(visibleTexts(dialog(check).getDialog().getWindow().getDecorView()).contains("您确认通过本次设计吗"));
        tapInDialog(check, R.id.tv_submit);
        awaitToast("通过设计成功");

        // The server and the tab must agree on the new state after the pass.
        assertEquals("打样清单待上传", serverState(104));
        assertEquals("打样清单待上传", stateInTab(check, 104));
    }

    /** A pass dialog that a rotation recreated has lost what it sends, so it is closed; a new tap passes the design. */
    @Test
    public void rotationClosesThePassDialogAndANewOnePasses() throws IOException {
        MainActivity main = ordersTab();
        selectOrder(main, 104);
        DesignPhaseActivity phase = openPhase(main, DESIGN, DesignPhaseActivity.class);
        // Here the started intent is taken directly, to build the check screen under a controller
        // that can recreate it.
        tapState(phase, 2, null);
        ActivityController<DesignCheckActivity> screen = Robolectric.buildActivity(DesignCheckActivity.class,
                shadowOf(phase).getNextStartedActivity()).setup();
        await(() -> screen.get().goodsList.size() > 0 && screen.get().goodsList.get(0).goods_name != null);
        idle();
        tap(screen.get().findViewById(R.id.tv_pass));
        // dialog makes sure the pass dialog is up before the screen is recreated.
        dialog(screen.get());
        DesignCheckActivity check = screen.recreate().get();
        check.getFragmentManager().executePendingTransactions();
        idle();
        // After recreation and the pending transactions, no dialog fragment remains under the tag.
        assertNull(check.getFragmentManager().findFragmentByTag(""));

        // The recreated screen loads its goods again before the second pass can be tapped.
        await(() -> check.goodsList.size() > 0 && check.goodsList.get(0).goods_name != null);
        idle();
        tap(check.findViewById(R.id.tv_pass));
        tapInDialog(check, R.id.tv_submit);
        awaitToast("通过设计成功");
        assertEquals("打样清单待上传", serverState(104));
    }

    @Test
    public void aGoodsWithoutDesignsShowsNoneAlsoInAReusedRow() throws IOException {
        MainActivity main = ordersTab();
        // The real reply is fetched, the second goods' design list emptied, and the server set to
        // answer design_detail with that copy.
        JSONObject reply = call("design_detail", "orderid", "104");
        reply.getJSONObject("result").getJSONArray("goods_list").getJSONObject(1).put("design", new JSONArray());
        server.answer("design_detail", reply.toJSONString());
        DesignCheckActivity check = designCheck(main, 104, 2);
        RecyclerView rv = check.findViewById(R.id.rv);
        rv.getAdapter().onBindViewHolder(rv.findViewHolderForAdapterPosition(0), 1); // row 0 reused for the second goods
        idle();
        // The reused row must switch to the no-design view and leave the grid the first goods had
        // filled empty.
        assertEquals(View.VISIBLE, row(check, 0).findViewById(R.id.ll_no_design_pic).getVisibility());
        assertEquals(0, ((GridView) row(check, 0).findViewById(R.id.gv)).getChildCount());
    }

    @Test
    public void refusingTheDesignLeavesItBeingChanged() throws IOException {
        MainActivity main = ordersTab();
        DesignCheckActivity check = designCheck(main, 104, 2);
        tap(check.findViewById(R.id.tv_refuse));
        tapInDialog(check, R.id.tv_submit);
        // Refusing ends in a DesignModifyingDialog, whose button goes back to MainActivity.
        await(() -> check.getFragmentManager().findFragmentByTag("") instanceof DesignModifyingDialog);
        tapInDialog(check, R.id.tv_i_know);
        MainActivity back = next(check, MainActivity.class);

        // After the refusal design_detail reports status 0.
        assertEquals(0, call("design_detail", "orderid", "104").getJSONObject("result").getIntValue("status"));
        // Reopened while the designer changes it: the same state, and no pass or refuse.
        ordersTab(back);
        DesignCheckActivity again = designCheck(back, 104, 2);
        assertEquals(View.GONE, again.findViewById(R.id.rl_bottom_zone).getVisibility());
        assertEquals("设计审核", serverState(104));
    }

    @Test
    public void designPicturesPageAndSaveIntoAppPhotos() {
        MainActivity main = ordersTab();
        DesignCheckActivity check = designCheck(main, 104, 2);
        GridView pictures = row(check, 1).findViewById(R.id.gv);
        // Tapping the second picture opens the browser at 2 of 3.
        pictures.performItemClick(pictures.getChildAt(1), 1, 0);
        BrowsePicsActivity browse = next(check, BrowsePicsActivity.class);
        TextView counter = browse.findViewById(R.id.tv_progress_total);
        assertEquals("2/3", counter.getText().toString());

        ((ViewPager) browse.findViewById(R.id.pic_viewPager)).setCurrentItem(2);
        // Paging to index 2 moves the counter to the third of three.
        assertEquals("3/3", counter.getText().toString());
        tap(browse.findViewById(R.id.tv_save));
        awaitToast("保存成功");
        // The file lands under appPhotos in external storage with a name that carries order 104.
        File saved = new File(new File(Environment.getExternalStorageDirectory(), "appPhotos"), "104_1_3.jpg");
        assertTrue(saved.length() > 0);
    }

    /** While designing only a toast, and the check screen reports the server's refusal; a confirmed design shows no pass or refuse. */
    @Test
    public void designingToastsAndConfirmedDesignIsReadOnly() {
        MainActivity main = ordersTab();
        selectOrder(main, 103);
        DesignPhaseActivity designing = openPhase(main, DESIGN, DesignPhaseActivity.class);
        tapState(designing, 1, null);
        // The designing state only shows a toast and starts no screen.
        assertEquals("正在设计", lastToast());
        assertNull(shadowOf(designing).getNextStartedActivity());

        // The tab's detail button opens the check screen of 103 too: the server has no design yet.
        tap(tab(main).getView().findViewById(R.id.iv_detail));
        DesignCheckActivity early = next(main, DesignCheckActivity.class);
        awaitToast("获取设计详情失败");
        // The failed detail leaves goodsList empty.
        assertEquals(0, early.goodsList.size());

        // Order 106's third state row is a confirmed design, whose screen hides the bottom zone
        // with pass and refuse.
        DesignCheckActivity confirmed = designCheck(main, 106, 3);
        assertEquals(View.GONE, confirmed.findViewById(R.id.rl_bottom_zone).getVisibility());
    }
}

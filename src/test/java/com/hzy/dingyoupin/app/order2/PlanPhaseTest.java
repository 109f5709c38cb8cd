/*
 * Tests of the plan phase. Selecting an order, opening the PLAN cell and tapping the state reach
 * NeedDetailActivity or PlanCheckActivity, whose goods list and pass, refuse, delete and call
 * actions are checked against the server. planCheck() bundles that path and waits until the first
 * goods row has a name, so each test starts on a loaded list. Later tests cover cancel buttons, a
 * stale second screen whose pass the server refuses, recycled rows keeping their own pictures, and
 * a token replaced by a login elsewhere.
 */
package com.hzy.dingyoupin.app.order2;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.PictureLoads;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;

import org.junit.Test;

import java.io.IOException;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 2: the plan phase, from the orders tab through PlanPhaseActivity to NeedDetailActivity or PlanCheckActivity. */
public class PlanPhaseTest extends OrderFlow {

    /**
     * phases is the number of steps the phase screen must list before its state is tapped: 2 for
     * order 102, which awaits confirmation, and 3 for orders 104 and 107, which are past it.
     */
    private PlanCheckActivity planCheck(MainActivity main, int orderId, int phases) {
        selectOrder(main, orderId);
        PlanPhaseActivity phase = openPhase(main, PLAN, PlanPhaseActivity.class);
        PlanCheckActivity check = tapState(phase, phases, PlanCheckActivity.class);
        // The first goods name is null until the detail reply fills it, so a size above 0 on its
        // own would accept the placeholder rows.
        await(() -> check.goodsList.size() > 0 && check.goodsList.get(0).goods_name != null);
        return check;
    }

    private static RecyclerView goods(PlanCheckActivity check) {
        return check.findViewById(R.id.rv_plan_list);
    }

    @Test
    public void oneStateOpensTheNeedWithItsPictures() {
        MainActivity main = ordersTab();
        selectOrder(main, 101);
        PlanPhaseActivity phase = openPhase(main, PLAN, PlanPhaseActivity.class);
        // Order 101 has a single state, which opens the need screen; the wait is for its two
        // pictures.
        NeedDetailActivity need = tapState(phase, 1, NeedDetailActivity.class);
        GridView pictures = need.findViewById(R.id.gv);
        await(() -> pictures.getCount() == 2);
        assertEquals("客房用的香氛蜡烛，需要低烟配方", ((TextView) need.findViewById(R.id.tv_need_desc)).getText().toString());

        idle();
        // Tapping the second picture must open the browser at 2 of 2.
        pictures.performItemClick(pictures.getChildAt(1), 1, 0);
        BrowsePicsActivity browse = next(need, BrowsePicsActivity.class);
        assertEquals("2/2", ((TextView) browse.findViewById(R.id.tv_progress_total)).getText().toString());
    }

    @Test
    public void passingThePlanMovesTheOrderToDesign() throws IOException {
        MainActivity main = ordersTab();
        PlanCheckActivity check = planCheck(main, 102, 2);
        // The row subtotals are 5000 × ¥3.50 = ¥17500 and 3000 × ¥4.80 = ¥14400, which add up to
        // the ¥31900 total checked below.
        assertEquals(2, goods(check).getAdapter().getItemCount());
        assertTrue(visibleTexts(check.getWindow().getDecorView()).contains("酒店一次性洗漱套装"));
        assertTrue(visibleTexts(check.getWindow().getDecorView()).contains("¥31900"));
        // Each goods row shows its quantity, price and subtotal, on the holders that first showed the placeholder rows.
        assertTrue(visibleTexts(goods(check).getChildAt(0)).containsAll(List.of("数量：", "*5000", "交易单价：", "¥3.50", "小计", "¥17500")));
        assertTrue(visibleTexts(goods(check).getChildAt(1)).containsAll(List.of("*3000", "¥4.80", "¥14400")));

        tap(check.findViewById(R.id.tv_pass));
        // The pass button first opens a confirming dialog, and only its submit button sends the
        // pass.
        assertTrue(visibleTexts(dialog(check).getDialog().getWindow().getDecorView()).contains("方案我已知悉确定，无需修改"));
        tapInDialog(check, R.id.tv_submit);
        awaitToast("通过方案成功");

        // The new state is checked both on the server and in the tab the flow returns to.
        assertEquals("正在设计", serverState(102));
        assertEquals("正在设计", stateInTab(check, 102));
    }

    @Test
    public void refusingWithAGoodsRemovedLeavesThePlanBeingChanged() throws IOException {
        MainActivity main = ordersTab();
        PlanCheckActivity check = planCheck(main, 102, 2);
        idle();
        // Deleting row 0 and confirming in the dialog must leave one goods in the list.
        tap(goods(check).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_goods));
        tapInDialog(check, R.id.tv_delete);
        assertEquals(1, goods(check).getAdapter().getItemCount());

        tap(check.findViewById(R.id.tv_refuse));
        tapInDialog(check, R.id.tv_submit);
        // After the refusal is submitted, the screen shows PlanModifyingDialog, and that dialog's
        // button returns to MainActivity.
        await(() -> check.getFragmentManager().findFragmentByTag("") instanceof PlanModifyingDialog);
        tapInDialog(check, R.id.tv_i_know);
        MainActivity back = next(check, MainActivity.class);

        JSONObject plan = call("kehujingli_fanganxiangqing", "orderid", "102").getJSONObject("result");
        assertEquals(0, plan.getIntValue("status"));
        assertEquals("5", plan.getString("goods_ids")); // goods 4 was removed

        // Reopened while the manager changes it: one goods, nothing to delete, pass and refuse off.
        ordersTab(back);
        PlanCheckActivity again = planCheck(back, 102, 2);
        // The reopened plan keeps the single goods that survived the deletion.
        assertEquals(1, goods(again).getAdapter().getItemCount());
        idle();
        assertEquals(View.GONE, goods(again).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_goods).getVisibility());
        assertFalse(again.findViewById(R.id.tv_pass).isEnabled());
        assertFalse(again.findViewById(R.id.tv_refuse).isEnabled());
    }

    @Test
    public void managerCallOpensPhoneCallDialogAndDials() {
        MainActivity main = ordersTab();
        PlanCheckActivity check = planCheck(main, 102, 2);
        tap(check.findViewById(R.id.tv_contact_cm));
        // The dialog shows the manager's number, and the dial intent uses ACTION_CALL with a tel:
        // URI for that same number; ordersTab() grants CALL_PHONE for this.
        assertEquals("13900000001", ((TextView) dialog(check).getDialog().findViewById(R.id.tv_phone_num)).getText().toString());
        tapInDialog(check, R.id.tv_call);
        Intent call = shadowOf(check).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    /** Cancel buttons change nothing; a stale screen's pass is refused by the server; a confirmed plan is read-only. */
    @Test
    public void cancelsStalePassAndConfirmedPlan() throws IOException {
        MainActivity main = ordersTab();
        // Two screens are opened for the same order, and the first goes stale once the second has
        // passed the plan.
        PlanCheckActivity stale = planCheck(main, 102, 2);
        PlanCheckActivity check = planCheck(main, 102, 2);

        idle();
        tap(goods(check).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_goods));
        // The return button of the delete dialog and the cancel button of the pass dialog change
        // nothing: two goods remain and the server still has the order awaiting confirmation.
        tapInDialog(check, R.id.tv_return);
        assertEquals(2, goods(check).getAdapter().getItemCount());
        tap(check.findViewById(R.id.tv_pass));
        tapInDialog(check, R.id.tv_cancel);
        idle();
        assertEquals("待确认方案", serverState(102));

        tap(check.findViewById(R.id.tv_pass));
        tapInDialog(check, R.id.tv_submit);
        awaitToast("通过方案成功");
        tap(stale.findViewById(R.id.tv_pass));
        tapInDialog(stale, R.id.tv_submit);
        // The stale screen's pass fails on the server because the plan is no longer waiting.
        awaitToast("通过方案失败");

        // 104 is past its plan: three states, no delete buttons, no pass or refuse on screen.
        PlanCheckActivity confirmed = planCheck(main, 104, 3);
        idle();
        // The row, the pass button and the refuse button are checked after idle(), so their final
        // state is the one tested.
        assertEquals(View.GONE, goods(confirmed).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_delete_goods).getVisibility());
        assertFalse(confirmed.findViewById(R.id.tv_pass).isEnabled());
        assertFalse(confirmed.findViewById(R.id.tv_refuse).isEnabled());
    }

    /** A goods row rebound while another goods' picture loads keeps its own picture. */
    @Test
    public void recycledGoodsRowKeepsItsPicture() {
        PictureLoads.noneLoaded();
        MainActivity main = ordersTab();
        PlanCheckActivity check = planCheck(main, 107, 3);
        RecyclerView list = goods(check);
        await(() -> check.goodsList.size() == 3 && list.findViewHolderForAdapterPosition(0) != null);
        // Row 0's own picture must finish loading before the row is recycled.
        PictureLoads.awaitBitmap(check, "http://images.example" + check.goodsList.get(0).goods_image); // not the placeholder
        // The list scrolls from row 0 to row 2 and back, so the returned holder for row 0 may have
        // been rebound on the way.
        RecyclerView.ViewHolder row = PictureLoads.scrollAwayAndBack(list, 0, 2);
        Drawable own = picture(row);
        // Row 2's picture then finishes loading, and assertSame requires that this late load
        // leaves row 0's background as it was.
        PictureLoads.awaitBitmap(check, "http://images.example" + check.goodsList.get(2).goods_image);
        assertSame(own, picture(row));
    }

    private static Drawable picture(RecyclerView.ViewHolder row) {
        // The picture is the view's background, so that background is what the test compares.
        return row.itemView.findViewById(R.id.iv_goods_pic).getBackground();
    }

    /** A token replaced by a login elsewhere: the pass is answered 4000, the app asks to log in again and the plan stays. */
    @Test
    public void expiredLoginOnPass() throws IOException {
        MainActivity main = ordersTab();
        PlanCheckActivity check = planCheck(main, 102, 2);
        // The same user logs in on another device.
        String other = call("login", "username", ShopUser.PHONE, "password", ShopUser.PASSWORD).getJSONObject("result").getString("token");

        tap(check.findViewById(R.id.tv_pass));
        tapInDialog(check, R.id.tv_submit);
        awaitToast("登录已过期，请重新登录");
        // The expired reply sets UserSession.needLogin and starts MainActivity with isGoLogin
        // true, and no other screen is started after it.
        assertTrue(UserSession.needLogin);
        Intent home = shadowOf(check).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("isGoLogin", false));
        assertNull(shadowOf(check).getNextStartedActivity());
        // The other device's token is saved, so the call in serverState authenticates and can show
        // that the plan was not passed.
        com.hzy.dingyoupin.util.TokenStore.saveToken(check, other);
        assertEquals("待确认方案", serverState(102));
    }
}

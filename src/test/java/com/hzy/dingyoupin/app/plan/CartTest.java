/*
 * Drives the cart tab of MainActivity through clicks and checks each result twice: on screen (row
 * names, the selection counter, toasts, dialogs and popups) and on the server, whose cart and
 * order records are fetched with api calls. Every test starts from loggedIn() and reaches the list
 * through openCart. The helpers check, count, names, swipeDelete and menu then act on or read
 * single rows found by goods name. Each test expects the same two-item cart of the candle (goods
 * id 1) and the painting (goods id 3) for user 1, even though several tests delete from it, so the
 * tests rely on that server data being fresh for every test.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CartTest extends ShopTest {

    @Test
    public void cartListsTheServersCartAndPlacesAnOrderThatShowsInTheOrdersTab() {
        loggedIn();
        MainActivity main = main();
        RecyclerView cart = openCart(main);
        assertEquals(Arrays.asList("定制香薰蜡烛", "样板间装饰画"), names(cart));
        fingerTap(row(cart, "样板间装饰画"));
        // Tapping the painting's row opens its goods detail, and the intent must carry goods id 3,
        // the painting's id on the server.
        assertEquals(3, next(main, GoodsDetailsActivity.class).getIntent().getIntExtra("goodsId", -1));

        // Only the candle is selected, so the order should carry good_ids "1" and leave the
        // painting in the server cart.
        check(row(cart, "定制香薰蜡烛"));
        assertEquals("已选: 1件", count(main));
        // Creating an order first shows a popup for a remark; the application's latest popup
        // window is taken to be that one.
        fingerTap(main.findViewById(R.id.tv_create_order));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ((EditText) popup.getContentView().findViewById(R.id.et_opinion)).setText("月底前交货");
        popup.getContentView().findViewById(R.id.tv_submit).performClick();
        awaitToast("下单成功");
        assertEquals(Collections.singletonList("样板间装饰画"), serverCart());
        // The new order's id is found in the ongoing order list so that its stored detail can be
        // fetched.
        JSONArray ongoing = api("ordering_list", "userid", "1", "token", token()).getJSONArray("result");
        JSONObject order = ongoing.getJSONObject(0); // newest first
        // The stored detail proves that the remark typed into the popup and only the selected
        // goods id reached the server.
        JSONObject stored = api("kehu_fanganxiangqing", "orderid", order.getString("id"), "userid", "1", "token", token())
                .getJSONObject("result");
        assertEquals(Arrays.asList("1", "月底前交货"), Arrays.asList(stored.getString("good_ids"), stored.getString("remark")));

        // The orders tab builds its list only after it is shown, so the test waits first for the
        // view and then for one row per ongoing order before comparing the first row with the
        // order's create_time.
        main.findViewById(R.id.rb_order).performClick();
        await(() -> main.findViewById(R.id.rv_order_list) != null);
        RecyclerView orders = main.findViewById(R.id.rv_order_list);
        await(() -> texts(orders).size() == ongoing.size());
        assertEquals(order.getString("create_time"), texts(orders).get(0));
    }

    @Test
    public void selectingAllOrEditingCountsEveryRowAndTheDeleteButtonEmptiesTheCart() {
        loggedIn();
        MainActivity main = main();
        RecyclerView cart = openCart(main);
        // With nothing checked, ordering is refused on the device with a toast, and no popup
        // opens.
        main.findViewById(R.id.tv_create_order).performClick();
        assertEquals("请先选择商品", lastToast());

        // The select-all box toggles: the first click counts both rows and the second clears them.
        main.findViewById(R.id.checkbox_all_choose).performClick();
        assertEquals("已选: 2件", count(main));
        main.findViewById(R.id.checkbox_all_choose).performClick();
        assertEquals("已选: 0件", count(main));
        main.findViewById(R.id.tv_edit).performClick(); // 编辑 selects every row and shows 删除
        assertEquals("已选: 2件", count(main));
        // Clicking both row boxes brings the count back to zero, so the delete button next finds
        // nothing selected and only shows the toast.
        for (String name : Arrays.asList("定制香薰蜡烛", "样板间装饰画")) {
            check(row(cart, name)); // unchecked again
        }
        main.findViewById(R.id.tv_delete_order).performClick();
        assertEquals("请先选择商品", lastToast());

        // With one row checked, delete asks for confirmation, and only the dialog's positive
        // button sends the removal.
        check(row(cart, "样板间装饰画"));
        main.findViewById(R.id.tv_delete_order).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定删除选中的商品吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitToast("删除商品成功");
        // Only the painting leaves the list and the server cart, and the counter is reset after
        // the delete.
        assertEquals(Collections.singletonList("定制香薰蜡烛"), names(cart));
        assertEquals(Collections.singletonList("定制香薰蜡烛"), serverCart());
        assertEquals("已选: 0件", count(main));
    }

    /** A row checked by hand is unchecked with the count when the person comes back from a goods detail. */
    @Test
    public void comingBackToTheCartClearsRowsCheckedByHand() {
        loggedIn();
        // The activity is built here rather than through main() so that its controller can replay
        // the lifecycle of returning from another screen.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        MainActivity main = screen.get();
        RecyclerView cart = openCart(main);
        check(row(cart, "定制香薰蜡烛"));
        assertEquals("已选: 1件", count(main));
        fingerTap(row(cart, "样板间装饰画"));
        next(main, GoodsDetailsActivity.class);
        // Pause, stop, restart, start and resume is the order an activity goes through when the
        // screen above it closes, and the hand-made selection is expected to be cleared by it.
        screen.pause().stop().restart().start().resume();
        assertEquals("已选: 0件", count(main));
        main.findViewById(R.id.tv_create_order).performClick();
        assertEquals("请先选择商品", lastToast());
    }

    @Test
    public void theSwipeMenuDeletesItsRow() {
        loggedIn();
        MainActivity main = main();
        RecyclerView cart = openCart(main);
        swipeDelete(cart, "定制香薰蜡烛");
        awaitToast("删除商品成功");
        assertEquals(Collections.singletonList("样板间装饰画"), names(cart));
        assertEquals(Collections.singletonList("样板间装饰画"), serverCart());
    }

    @Test
    public void goodsRemovedElsewhereCanNeitherBeDeletedNorOrdered() {
        loggedIn();
        MainActivity main = main();
        RecyclerView cart = openCart(main);
        // Removing goods 1 and 3 through the api leaves the screen's list stale, so the server
        // refuses both the swipe delete of the candle and the later order of the painting.
        api("remove_shopcart", "userid", "1", "good_id", "1,3", "token", token()); // on another phone
        swipeDelete(cart, "定制香薰蜡烛");
        awaitToast("删除商品失败");
        // After the failed delete both rows stay on screen.
        assertEquals(Arrays.asList("定制香薰蜡烛", "样板间装饰画"), names(cart));

        check(row(cart, "样板间装饰画"));
        main.findViewById(R.id.tv_create_order).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_submit).performClick();
        awaitToast("下单失败");
        // A failed order still closes the remark popup.
        assertFalse(popup.isShowing());
    }

    @Test
    public void aRowShownAgainBeforeAnotherGoodsPictureArrivedKeepsItsOwnPicture() throws InterruptedException {
        loggedIn();
        // Six more goods make eight rows, more than fit on the screen, so position 7 has no view
        // holder yet.
        for (String id : Arrays.asList("2", "4", "5", "6", "7", "8")) {
            api("add_shopcart", "userid", "1", "good_id", id, "token", token());
        }
        MainActivity main = main();
        main.findViewById(R.id.rb_cart).performClick();
        await(() -> main.findViewById(R.id.rv) instanceof SwipeMenuRecyclerView);
        RecyclerView cart = main.findViewById(R.id.rv);
        await(() -> cart.getAdapter().getItemCount() == 8 && cart.findViewHolderForAdapterPosition(0) != null);
        RecyclerView.ViewHolder first = cart.findViewHolderForAdapterPosition(0);
        View picture = first.itemView.findViewById(R.id.iv_goods_pic);
        // The first row's own picture must be loaded before its holder is rebound, so that there
        // is a picture to lose.
        await(() -> picture.getBackground() instanceof BitmapDrawable);
        assertNull(cart.findViewHolderForAdapterPosition(7)); // below the screen, its picture not loaded
        cart.getAdapter().onBindViewHolder(first, 7, Collections.emptyList()); // a fling down reuses the first row ...
        cart.getAdapter().onBindViewHolder(first, 0, Collections.emptyList()); // ... and back up before that picture arrived
        Drawable shown = picture.getBackground();
        // Gives the picture requested for position 7 time to arrive: up to 40 rounds, each
        // advancing the main looper by 50 ms and sleeping 25 ms, which is 2 s of looper time and 1
        // s of real time. The loop stops early if the background changes.
        for (int i = 0; i < 40 && picture.getBackground() == shown; i++) { // the other picture's load takes its time
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        // The row must still show the background bound for position 0, not the later picture for
        // position 7.
        assertSame(shown, picture.getBackground());
    }

    /**
     * Home also uses the id rv for its plan list, so the test waits until that id belongs to a
     * SwipeMenuRecyclerView. The painting's row is looked up before returning so callers get the
     * list once it shows the server's rows.
     */
    private static RecyclerView openCart(MainActivity main) {
        main.findViewById(R.id.rb_cart).performClick();
        await(() -> main.findViewById(R.id.rv) instanceof SwipeMenuRecyclerView);
        RecyclerView cart = main.findViewById(R.id.rv);
        row(cart, "样板间装饰画");
        return cart;
    }

    /** Opens the row's right menu, as a swipe to the left does, and taps its 删除 item. */
    private static void swipeDelete(RecyclerView cart, String name) {
        SwipeMenuLayout item = (SwipeMenuLayout) row(cart, name);
        item.smoothOpenRightMenu();
        // smoothOpenRightMenu only starts a scroll, so computeScroll is called on each poll to
        // move it on until the menu reports open.
        await(() -> {
            item.computeScroll(); // as each drawn frame does
            return item.isRightMenuOpen();
        });
        SwipeMenuView menu = menu(item);
        // The open right menu must show exactly one item, 删除, and its first child is the one
        // clicked.
        assertEquals(Collections.singletonList("删除"), visibleTexts(menu));
        menu.getChildAt(0).performClick();
    }

    /**
     * Returns the first SwipeMenuView child that has items, which skips a side with no menu items,
     * and fails the test when none has any.
     */
    private static SwipeMenuView menu(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof SwipeMenuView && ((SwipeMenuView) child).getChildCount() > 0) {
                return (SwipeMenuView) child;
            }
        }
        throw new AssertionError("no swipe menu");
    }

    /**
     * Clicking the checkbox toggles it, so calling this twice on a row undoes the first call.
     */
    private static void check(View row) {
        row.findViewById(R.id.checkbox_goods_checked_state).performClick();
    }

    private static String count(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_select_count)).getText().toString();
    }

    /**
     * Reads the goods name of every child after layOutAll, so the list follows screen order and
     * holds only rows that have views.
     */
    private static List<String> names(RecyclerView cart) {
        layOutAll(cart);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cart.getChildCount(); i++) {
            names.add(((TextView) cart.getChildAt(i).findViewById(R.id.tv_goods_name)).getText().toString());
        }
        return names;
    }
}

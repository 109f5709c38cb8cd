/*
 * Shared steps for the order-screen tests, driven through Robolectric. ordersTab() grants
 * permissions, logs in, builds MainActivity from the intent the login started, and keeps its
 * controller in mainScreen so that backToTab() can pause and resume that same screen. The
 * navigation helpers (selectOrder, openPhase, tapState, drawn) chain together by taking the next
 * started activity from the previous screen and building it. tap() requires a view to be shown,
 * enabled and on screen before it clicks. call(), serverState() and darkPixels() open HTTP
 * connections themselves, so tests can compare what the app shows with what the server holds, and
 * most steps end with idle() so that work posted by a click runs before the next assertion.
 */
package com.hzy.dingyoupin.app.order2;

import android.Manifest;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.util.TokenStore;
import com.hzy.dingyoupin.widget.PaletteView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The steps of the order screens that several tests share: the orders tab, taps, dialogs, signatures, the server's view. */
abstract class OrderFlow extends AppTest {
    /** Grid positions of the phases in the orders tab. */
    static final int PLAN = 0, DESIGN = 1, PATTERN = 2, MASS = 3;

    /** Logs in (LoginActivity opens MainActivity) and picks the orders tab; waits for the ongoing orders. */
    protected MainActivity ordersTab() {
        // The person has granted what MainActivity asks for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        logIn();
        // The intent that logIn() left queued is used as it is, so MainActivity starts with the
        // extras the login put in it. setup() then takes the screen through create, start, resume
        // and visible.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mainScreen = Robolectric.buildActivity(MainActivity.class, started).setup();
        return ordersTab(mainScreen.get());
    }

    /**
     * This is set only by ordersTab(); backToTab() needs ordersTab() to have run earlier in the
     * same test.
     */
    ActivityController<MainActivity> mainScreen;

    /** The person goes back to the main screen of ordersTab(): the tab loads the orders again. */
    protected MainActivity backToTab() {
        // A pause followed by a resume replays the lifecycle steps that make the tab refresh. The
        // wait after it holds until the latest dialog, the refresh's progress dialog, is no longer
        // showing.
        mainScreen.pause().resume();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        return mainScreen.get();
    }

    /** Picks the orders tab of an open MainActivity and waits for its orders. */
    protected static MainActivity ordersTab(MainActivity main) {
        // tap() is used rather than a plain click, so the tab button must be visible and enabled.
        // The wait needs the fragment attached, its view created and at least one order, so the
        // method returns only after the reply has filled the list.
        tap(main.findViewById(R.id.rb_order));
        await(() -> tab(main) != null && tab(main).getView() != null && !tab(main).orders.isEmpty());
        // One more pass of the looper lets the adapters bind rows for the loaded orders before
        // callers search them.
        idle();
        return main;
    }

    static OrderFragment tab(MainActivity main) {
        // Whatever fragment sits in the container is cast to OrderFragment. The cast throws if
        // another tab is there, and the lookup gives null before the tab is first picked.
        return (OrderFragment) main.getFragmentManager().findFragmentById(R.id.ll_container);
    }

    /** Taps the order in the tab's horizontal list and returns the latest state it shows. */
    protected static String selectOrder(MainActivity main, int orderId) {
        OrderFragment tab = tab(main);
        int position = -1;
        for (int i = 0; i < tab.orders.size(); i++) {
            // The scan keeps the last match, so if an id appeared twice the later position would
            // be used.
            if (tab.orders.get(i).id == orderId) position = i;
        }
        assertTrue("order " + orderId + " not in the tab", position >= 0);
        RecyclerView list = tab.getView().findViewById(R.id.rv_order_list);
        // A RecyclerView has holders only for rows it has laid out. Scrolling and idling first
        // make findViewHolderForAdapterPosition return the row instead of null.
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(position);
        assertNotNull(row);
        tap(row.itemView);
        idle();
        // The text is read after the tap, so it belongs to the order just selected; tests compare
        // it with the state names.
        return ((TextView) tab.getView().findViewById(R.id.tv_lastest_step)).getText().toString();
    }

    /** Taps the phase in the tab's step grid of the selected order and starts the screen it opens. */
    protected static <T extends Activity> T openPhase(MainActivity main, int phase, Class<T> type) {
        GridView grid = tab(main).getView().findViewById(R.id.gv);
        // getChildAt indexes the grid's laid-out children, so phase serves as both the child index
        // and the adapter position. This holds only while all the cells are laid out from position
        // 0.
        View cell = grid.getChildAt(phase);
        assertNotNull("no phase cell " + phase, cell);
        // performItemClick calls the grid's item listener directly, without the visibility checks
        // that tap() makes.
        grid.performItemClick(cell, phase, 0);
        return next(main, type);
    }

    /** Taps a phase screen's state text once its phases have loaded, and starts the screen it opens. */
    protected static <T extends Activity> T tapState(Activity phaseScreen, int phases, Class<T> type) {
        ListView list = phaseScreen.findViewById(R.id.lv);
        // The state text is tapped only once the phase list has exactly phases rows, which shows
        // that the screen's reply has been applied.
        await(() -> list.getAdapter().getCount() == phases);
        tap(phaseScreen.findViewById(R.id.tv_phase_state));
        // A null type means the tap is expected to open nothing, such as when it only shows a
        // toast, so no started screen is looked for.
        return type == null ? null : drawn(phaseScreen, type);
    }

    /**
     * Like next(), but the new screen's first frame is laid out as soon as it is created, as on a
     * device, where it is drawn (with its placeholder rows) before the server's reply arrives.
     */
    protected static <T extends Activity> T drawn(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // The one-element array lets the lambda keep the intent it took. getNextStartedActivity
        // removes the intent from the queue, so it must be captured at the moment it is non-null.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Only create() runs at first, so the measure and layout below happen while the adapters
        // still hold their first rows.
        ActivityController<T> screen = Robolectric.buildActivity(type, started[0]).create();
        View decor = screen.get().getWindow().getDecorView();
        DisplayMetrics size = screen.get().getResources().getDisplayMetrics();
        // Measuring with EXACTLY at the display size gives the decor view the whole display. On a
        // 480 by 800 display it gets exactly 480 by 800.
        decor.measure(View.MeasureSpec.makeMeasureSpec(size.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(size.heightPixels, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, size.widthPixels, size.heightPixels);
        // postCreate(null) means there is no saved instance state to restore.
        return screen.start().postCreate(null).resume().visible().get();
    }

    /** The view of a list row, the list scrolled (as a person would) so that the view is on screen. */
    protected static View inRow(RecyclerView list, int position, int viewId) {
        list.scrollToPosition(position);
        idle();
        View view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
        Rect r = new Rect();
        view.getDrawingRect(r);
        // After the row is brought into the laid-out range, the view's rectangle is converted into
        // the list's coordinates. If its bottom falls below the list's height, the list scrolls by
        // the overflow: a bottom of 900 in a list 800 high scrolls it by 100.
        list.offsetDescendantRectToMyCoords(view, r);
        if (r.bottom > list.getHeight()) list.scrollBy(0, r.bottom - list.getHeight());
        idle();
        // The holder is looked up again because the scroll can move or rebind it, and the earlier
        // reference may no longer show this position.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    /** Taps the view as a person would: it must be shown, enabled and (scrolled) on screen. */
    protected static void tap(View view) {
        idle();
        assertTrue("not shown: " + name(view), view.isShown());
        assertTrue("not enabled: " + name(view), view.isEnabled());
        if (!view.getGlobalVisibleRect(new Rect())) { // scrolled into view, as a person would
            // With immediate set to true, the scrolling parents bring the view's whole rectangle
            // into view without animation.
            view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
            idle();
        }
        // A view that is shown but still clipped off screen fails here, instead of getting a click
        // that no person could make.
        assertTrue("no area on screen: " + name(view), view.getGlobalVisibleRect(new Rect()));
        view.performClick();
        idle();
    }

    private static String name(View view) {
        // Views without an id fall back to toString(), because getResourceEntryName needs a real
        // resource id.
        return view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
    }

    /** The dialog fragment that the activity shows. */
    protected static DialogFragment dialog(Activity activity) {
        // Showing a DialogFragment commits its transaction later, so pending transactions run
        // first; otherwise the lookup could miss a dialog that was just requested.
        activity.getFragmentManager().executePendingTransactions();
        idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("");
        assertNotNull("no dialog shown", dialog);
        assertTrue(dialog.getDialog().isShowing());
        return dialog;
    }

    /** Taps a button of the dialog that the activity shows. */
    protected static void tapInDialog(Activity activity, int buttonId) {
        // The button is found in the dialog's own window, because dialog views are not part of the
        // activity's view tree.
        tap(dialog(activity).getDialog().findViewById(buttonId));
    }

    /** Draws a stroke across the signature pad with a finger. */
    protected static void sign(PaletteView pad) {
        idle();
        // A pad with no size yet would put every point at 0,0, so it must be laid out first.
        assertTrue(pad.getWidth() > 0 && pad.getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        float w = pad.getWidth(), h = pad.getHeight();
        // The stroke is one DOWN, ten MOVEs and one UP, all with the same down time. x goes from
        // 0.2 to 0.8 of the width (0.2 + 0.06 × 10 = 0.8), and y alternates between 0.4 and 0.6 of
        // the height, which draws a zigzag. The event times step by 10 ms, and the UP at t + 120
        // comes after the last MOVE at t + 100.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.2f, h * 0.5f, 0));
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.2f + 0.06f * i), h * (0.5f + (i % 2 == 0 ? 0.1f : -0.1f)), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, w * 0.8f, h * 0.5f, 0));
    }

    /** Dark pixels in the picture the server serves at path (a drawn signature has them, a blank sheet none). */
    protected static int darkPixels(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://images.example" + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            Bitmap b = BitmapFactory.decodeStream(in);
            assertNotNull("not a picture: " + path, b);
            int dark = 0;
            for (int x = 0; x < b.getWidth(); x++) {
                for (int y = 0; y < b.getHeight(); y++) {
                    int p = b.getPixel(x, y);
                    // A pixel counts as dark when its alpha (the top byte) is not zero and its
                    // blue channel (the low byte) is below 100. So 0xFF202020 counts, while a
                    // fully transparent pixel never does, whatever its colour.
                    if ((p >>> 24) > 0 && (p & 0xff) < 100) dark++;
                }
            }
            return dark;
        }
    }

    /** Calls the stand-in server as the logged-in user, the way DypApi does. */
    protected static JSONObject call(String endpoint, String... keyValues) throws IOException {
        // The token is read from TokenStore on every call, so a token saved later is used by the
        // next call.
        StringBuilder query = new StringBuilder("userid=1&token=" + TokenStore.getToken(RuntimeEnvironment.getApplication()));
        // keyValues is read in pairs, key then value, and an odd count throws on the last key.
        // Only the values are URL-encoded; keys are appended as given.
        for (int i = 0; i < keyValues.length; i += 2) {
            query.append('&').append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8.name()));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/api/" + endpoint + "?" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            // The whole body is decoded as UTF-8 and parsed into one JSONObject.
            return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The order's latest state as the server lists it ("finished" once it is in the finished orders). */
    protected static String serverState(int orderId) throws IOException {
        // Ongoing orders are searched first. The finished list is checked only when the id is not
        // among them, and "missing" is returned when neither list has it.
        for (Object o : call("ordering_list").getJSONArray("result")) {
            JSONObject order = (JSONObject) o;
            if (order.getIntValue("id") == orderId) {
                JSONArray states = order.getJSONArray("state");
                // The last entry of the state array is the current state, so an order with states
                // a, b and c gives c.
                return states.getJSONObject(states.size() - 1).getString("state");
            }
        }
        for (Object o : call("ordered_list").getJSONArray("result")) {
            if (((JSONObject) o).getIntValue("id") == orderId) return "finished";
        }
        return "missing";
    }

    /** The order's latest state in the orders tab of the main screen that the flow ended on. */
    protected static String stateInTab(Activity from, int orderId) {
        // The main screen that the flow's last screen started is picked up, and the tab is opened
        // again there so that the row shows the refreshed state.
        MainActivity main = next(from, MainActivity.class);
        ordersTab(main);
        return selectOrder(main, orderId);
    }

    protected static void idle() {
        // This runs main-looper tasks due within the next 100 ms and moves the clock on by that
        // much; tasks posted further ahead stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}

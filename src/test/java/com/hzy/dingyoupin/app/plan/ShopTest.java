/*
 * Shared helpers for the shop screens' Robolectric tests, all static apart from loggedIn. They
 * open the main screen past its permission request, find rows in a RecyclerView by laying every
 * row out at once, send synthetic finger drags, and post forms straight to the server to read its
 * state apart from what the app shows. main() and loggedIn() each take one started activity off
 * Robolectric's queue and check it, so a later next() sees only the activity the test's own tap
 * starts.
 */
package com.hzy.dingyoupin.app.plan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.util.TokenStore;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers of the home, plan, cart and demand tests: the main screen, list rows, gestures and server look-ups. */
public abstract class ShopTest extends AppTest {

    /** The main screen, past its start-up permission request. */
    protected static MainActivity main() {
        // The permission request is the first activity the main screen starts; taking it off here
        // leaves the queue to the test's own taps.
        MainActivity main = open(MainActivity.class, new Intent());
        Intent permissions = shadowOf(main).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, permissions.getAction());
        return main;
    }

    /** Logs user 1 in as a person does; the login then opens the main screen, which main() stands for. */
    protected void loggedIn() {
        logIn();
        // Reading the started MainActivity also removes it from the application's queue; the main
        // screen itself is opened later through main().
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }


    /** Waits until the list shows a row with the text, and returns that row. */
    protected static View row(RecyclerView list, String text) {
        // find runs again after the wait so the returned view comes from a fresh layout, not the
        // one seen inside the polling check.
        await(() -> find(list, text) != null);
        return find(list, text);
    }

    private static View find(RecyclerView list, String text) {
        layOutAll(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The row must show exactly this text; a text that merely contains it does not count.
            if (visibleTexts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        // Null means the text is not shown yet, which keeps row()'s wait polling.
        return null;
    }

    /** The texts of all the list's rows, as a person scrolling through it sees them. */
    protected static List<String> texts(RecyclerView list) {
        // The texts of all rows are flattened, so the size equals the row count only where each
        // row shows one text, as in SuccessPlanTest's ten-row page.
        layOutAll(list);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.addAll(visibleTexts(list.getChildAt(i)));
        }
        return texts;
    }

    /** Lays every row of the list out at once (as if the screen were long enough); the next frame lays it out again. */
    protected static void layOutAll(RecyclerView list) {
        // The scrolling direction gets an unspecified size, so the layout manager has no limit and
        // creates a child for every item; the other direction is fixed.
        boolean across = list.getLayoutManager().canScrollHorizontally();
        // Example: a vertical list not yet laid out (width 0) is measured exactly 720 pixels wide
        // and unbounded in height; a horizontal one is exactly 200 tall (or its height if larger)
        // and unbounded in width.
        int width = View.MeasureSpec.makeMeasureSpec(across ? 0 : Math.max(list.getWidth(), 720),
                across ? View.MeasureSpec.UNSPECIFIED : View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(across ? Math.max(list.getHeight(), 200) : 0,
                across ? View.MeasureSpec.EXACTLY : View.MeasureSpec.UNSPECIFIED);
        list.measure(width, height);
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + list.getMeasuredHeight());
        list.requestLayout();
    }

    /** A finger put down on the view at fromY, moved to toY in steps and lifted. */
    protected static void drag(View view, float fromY, float toY) {
        // All events share one down time; moves follow 20 ms apart and the lift comes 100 ms after
        // the down.
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int step = 1; step <= 4; step++) {
            // Example: fromY 500 and toY 50 move the finger to 387.5, 275, 162.5 and then 50.
            float y = fromY + (toY - fromY) * step / 4;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The lift happens at toY, so a receiver measuring from the down point sees the whole
        // distance of the drag.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_UP, x, toY, 0));
    }

    protected static String token() {
        // This reads the token the app itself stored at login, so look-ups ask as the logged-in
        // user.
        return TokenStore.getToken(RuntimeEnvironment.getApplication());
    }

    /** Posts the form to the server's endpoint the way the app reaches it (its URL, through the proxy). */
    protected static JSONObject api(String endpoint, String... keyValues) {
        StringBuilder form = new StringBuilder();
        // keyValues alternate key and value; an odd count fails on the missing last value. Only
        // values are URL-encoded, e.g. "token","a b" gives token=a+b.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], StandardCharsets.UTF_8));
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/api/" + endpoint).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            // The reply must be a JSON object; the body is decoded as UTF-8 before parsing.
            return JSON.parseObject(new String(read(c), StandardCharsets.UTF_8));
        } catch (IOException e) {
            // I/O failures become unchecked so tests calling this need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** The bytes the server serves at the path of one of its pictures. */
    protected static byte[] picture(String path) {
        try {
            return read((HttpURLConnection) new URL("http://images.example" + path).openConnection());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] read(HttpURLConnection c) throws IOException {
        // HttpURLConnection throws an IOException here for an error status, so a failed request
        // never yields an empty body.
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return bytes.toByteArray();
        }
    }

    /** The names of the goods in user 1's cart on the server, asked with the app's token. */
    protected static List<String> serverCart() {
        return serverCart(token());
    }

    protected static List<String> serverCart(String token) {
        List<String> names = new ArrayList<>();
        // The user id is always 1; each cart entry contributes its goods_name, in the server's
        // order.
        for (Object g : api("shopcart_list", "userid", "1", "token", token).getJSONArray("result")) {
            names.add(((JSONObject) g).getString("goods_name"));
        }
        return names;
    }
}

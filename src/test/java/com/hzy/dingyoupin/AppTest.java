/*
 * Shared base for the app's Robolectric tests. One shop server per JVM acts as the HTTP proxy and
 * is reset before every test. Static state in UserSession, FileProvider and EventBus is cleared in
 * the same @Before. Everything the app posts runs on the paused main looper, so the helpers move
 * it forward by hand. await steps it in 50 ms slices until a condition holds. next and open build
 * activities through setup. fingerTap and swipeLeft send touch events. visibleTexts reads what is
 * on screen. Tests that need a session call logIn first.
 */
package com.hzy.dingyoupin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import shopserver.ShopServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in shop server runs as the HTTP proxy, each test starts
 * logged out with empty preferences and fresh server data, and helpers wait for replies that
 * arrive on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    /** The first seeded login of stubs/shopserver/seed.json. */
    protected interface ShopUser {
        String PHONE = "13800000001";
        String PASSWORD = "123456";
        int ID = 1;
    }

    protected static ShopServer server;

    @Before
    public void startServer() {
        if (server == null) {
            server = ShopServer.startAsProxy();
        }
        // The server outlives tests, so its data is restored here before each one.
        server.reset();
        // These session fields are static and survive from one test to the next, so each test
        // begins logged out with an empty cart.
        UserSession.needLogin = true;
        UserSession.currentUser = null;
        UserSession.cartGoods.clear();
        // FileProvider keeps the folders of the first test's files; each test has its own.
        try {
            // The private field names are looked up by reflection; a missing field turns into an
            // AssertionError, which fails every test.
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            // Earlier tests' activities are never destroyed and stay on the bus; each test has its own.
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With the default instance set to null, the next EventBus.getDefault() builds a new
            // bus that has no subscribers from earlier tests.
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A reply still under way when a test ends would reach the next test. */
    @After
    public void finishReplies() {
        awaitReplies();
    }

    /** Waits until no request of the app is under way and every reply has been handled. */
    protected static void awaitReplies() {
        await(() -> {
            // Request threads are recognised by name. Only a RUNNABLE one counts as a request
            // under way; a blocked or waiting thread does not stop the wait.
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("NoHttp-request") && thread.getState() == Thread.State.RUNNABLE) {
                    return false;
                }
            }
            // Once no request runs, an idle main looper means every reply posted to it has been
            // handled.
            return shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Logs the seeded user 1 in through LoginActivity, as a person would. */
    protected void logIn() {
        // The fields are filled and submitted as a person would. A failed login leaves the
        // activity unfinished, so the await below fails after 10 s.
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(ShopUser.PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText(ShopUser.PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
    }

    protected SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper, with time passing, until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time. Each round advances the simulated clock by 50 ms,
        // checks the condition, then sleeps 20 ms so background request threads can run. Because
        // the check follows the first idle, await(() -> true) runs exactly one 50 ms step, which
        // tests use to let posted work run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in 10 s");
    }

    /** Waits for the activity to start another one, and starts it as Android would. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        // The one-element array carries the intent out of the lambda. Each poll removes an intent
        // from the queue, so the first intent started must be of the expected type or the test
        // fails.
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            throw new AssertionError("started " + started[0].getComponent().getClassName());
        }
        // setup takes the new activity through create, start and resume, as a launch would.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until the latest toast shows the text. */
    protected static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * A finger tapping the middle of the view, dispatched to its window as Android does, so that
     * whatever lies over the view there gets the touch. The view is scrolled on screen first.
     */
    protected static void fingerTap(View view) {
        // With immediate set to true, scrolling parents bring the view on screen; the idle
        // afterwards lets layout settle before its position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // These are window coordinates: a 100x40 view at (20, 100) is tapped at (70, 120).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View window = view.getRootView();
        // Sending the events to the root view lets the hit test decide which view gets them. The
        // up event comes 50 ms after the down, so it counts as a tap, not a long press.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger moving from 80% to 10% of the page's width, as a person swipes. */
    protected static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Coordinates are in the view's own frame because the events go straight to it. For a
        // width of 360 the finger goes from 288 to 36, passing 237.6, 187.2, 136.8, 86.4 and 36 at
        // 10 ms intervals.
        float from = view.getWidth() * 0.8f;
        float to = view.getWidth() * 0.1f;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
                    from + (to - from) * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, to, y, 0));
        // One second of simulated time lets the pager's settle animation finish, so getCurrentItem
        // shows the swipe's result.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The texts that a person sees in the view tree, in order. */
    protected static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE hides its whole subtree, so its children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. An EditText is a TextView, so its typed content counts, but its
        // hint does not. The order is depth-first, matching the order of the layout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}

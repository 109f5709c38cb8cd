/*
 * Covers the application's start-up and LoadingActivity's routing. It checks the set-up run by
 * SampleApplication, including a second Tinker install through a new instance. A first start goes
 * through the guide; later starts reach main after about a second. Auto-login uses the account
 * saved in preferences. Failures, whether a wrong password, an expired reply, a refused connection
 * or an unreadable reply, are steered by the server's answers or by the http.proxyPort property,
 * and each must still end on MainActivity. launch clears earlier started intents so that next
 * reads only the new start's intent.
 */
package com.hzy.dingyoupin.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.util.AppContext;
import com.hzy.dingyoupin.util.TinkerManager;
import com.hzy.dingyoupin.util.TokenStore;
import com.sun.net.httpserver.HttpServer;
import com.tencent.tinker.lib.reporter.LoadReporter;

import io.rong.imlib.RongIMClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 1-3: the application's set-up, the splash, the guide and the auto-login. */
public class StartUpTest extends AppTest {

    @Test
    public void applicationStartRunsTheSetUpOfSampleApplicationLike() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SampleApplication);
        assertSame(app, AppContext.application);
        assertSame(app, AppContext.context);
        // A MultiDex log entry shows that the multidex install ran during attach.
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());

        // A fresh process (Tinker installs once per process): the stand-in gets TinkerManager's
        // reporters, and the load reporter hears the load result.
        ReflectionHelpers.setStaticField(TinkerManager.class, "installed", false);
        SampleApplication fresh = new SampleApplication();
        // attachBaseContext is protected on ContextWrapper, so it is called by reflection with the
        // running app's base context.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, fresh, "attachBaseContext",
                ClassParameter.from(Context.class, app.getBaseContext()));
        assertSame(fresh, AppContext.application);
        assertTrue(logged("Tinker.TinkerLoadReporter", "loadCode: " + LoadReporter.LOAD_NO_PATCH));
    }

    @Test
    public void aFreshInstallShowsTheGuideOnceAndLaterStartsOpenMainAfterOneSecond() {
        LoadingActivity loading = open(LoadingActivity.class, new Intent());
        // LoadingActivity decides after 1000 ms of simulated time; with no isFirst stored it opens
        // the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        GuideActivity guide = next(loading, GuideActivity.class);
        assertFalse(guide.isFinishing());
        // isFirst is already false once the guide opens, so the next start skips it.
        assertFalse(prefs().getBoolean("isFirst", true));

        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        swipeLeft(pager);
        swipeLeft(pager);
        // Two swipes from page 0 reach page 2, the last of three; the third swipe, past the end,
        // starts main.
        assertEquals(2, pager.getCurrentItem());
        assertFalse(guide.isFinishing());
        swipeLeft(pager);
        next(guide, MainActivity.class);
        assertTrue(guide.isFinishing());

        loading = launch();
        // Nothing at 900 ms and main at 1000 ms puts the delay between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        next(loading, MainActivity.class);
        assertTrue(loading.isFinishing());
    }

    @Test
    public void autoLoginKeepsTheUserAndTokensThenOpensMain() {
        // Disconnecting first makes getToken below reflect only this start's connection.
        RongIMClient.disconnect();
        saveLogin(ShopUser.PHONE, ShopUser.PASSWORD);
        LoadingActivity loading = open(LoadingActivity.class, new Intent());
        next(loading, MainActivity.class);
        assertEquals("登录成功", lastToast());
        assertEquals(ShopUser.ID, UserSession.getCurrentUserId());
        assertFalse(UserSession.needLogin);
        assertEquals(UserSession.currentUser.token, TokenStore.getToken(loading));
        assertFalse(TokenStore.getToken(loading).isEmpty());
        // The chat token is cached in default preferences under the user id as a string, here "1".
        String chatToken = prefs().getString("" + ShopUser.ID, null);
        assertTrue(chatToken.startsWith("chat-1-"));
        assertEquals(chatToken, RongIMClient.getToken());

        // The next start connects with the cached chat token.
        RongIMClient.disconnect();
        prefs().edit().putString("" + ShopUser.ID, "cached-chat-token").commit();
        // With a token cached, the start connects with it instead of fetching a new one.
        next(launch(), MainActivity.class);
        assertEquals("cached-chat-token", RongIMClient.getToken());
    }

    @Test
    public void autoLoginFailuresShowTheirToastAndOpenMain() throws Exception {
        saveLogin(ShopUser.PHONE, "wrong");
        assertEndsOnMain("用户名或密码错误");

        saveLogin(ShopUser.PHONE, ShopUser.PASSWORD);
        // Port 0 picks a free port. Every path answers code 4000, so whatever the app sends
        // through this proxy gets the expired reply.
        HttpServer expired = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        expired.createContext("/", exchange -> {
            byte[] body = "{\"code\":4000,\"message\":\"登录已过期\",\"result\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        expired.start();
        try {
            assertEndsOnMain("自动登录有效期已过，请手动登录", expired.getAddress().getPort());
        } finally {
            expired.stop(0);
        }

        // The socket is closed before it is used, so nothing listens on that port when the app
        // connects, and the connection fails.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        assertEndsOnMain("登录超时，请稍后重试", closedPort);
        // After these failures the session is still marked as needing a login.
        assertTrue(UserSession.needLogin);
    }

    @Test
    public void autoLoginWithAnUnreadableReplyStillOpensMain() {
        saveLogin(ShopUser.PHONE, ShopUser.PASSWORD);
        // Each pair names an endpoint and its reply body: empty, malformed, an unknown code, an
        // unreadable result, and two bad chat-token replies.
        String[][] replies = {{"login", ""}, {"login", "{bad"}, {"login", "{\"code\":5,\"message\":\"x\"}"},
                {"login", "{\"code\":1,\"message\":\"x\",\"result\":\"{bad\"}"}, {"getToken", ""}, {"getToken", "{bad"}};
        for (String[] reply : replies) {
            // Resetting before each answer leaves only one overridden endpoint at a time.
            server.reset();
            server.answer(reply[0], reply[1]);
            LoadingActivity loading = launch();
            next(loading, MainActivity.class);
            assertTrue(loading.isFinishing());
        }
    }

    private void assertEndsOnMain(String toast, int proxyPort) {
        String port = System.getProperty("http.proxyPort");
        // Switching the proxy port sends the app's requests to the given port; the old value is
        // restored in finally.
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        try {
            assertEndsOnMain(toast);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    private void assertEndsOnMain(String toast) {
        LoadingActivity loading = launch();
        next(loading, MainActivity.class);
        assertEquals(toast, lastToast());
        assertTrue(loading.isFinishing());
    }

    /** Starts the app again, after the screens that the last start opened (MainActivity's permission request). */
    private static LoadingActivity launch() {
        // Intents left by the previous start are dropped so that next() cannot read them before
        // this start's intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return open(LoadingActivity.class, new Intent());
    }

    private void saveLogin(String account, String password) {
        prefs().edit().putString("account", account).putString("password", password).commit();
    }

    private static boolean logged(String tag, String text) {
        // Matches by substring in any entry under the tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Runs the login screen against the test server. Correct credentials log in, save the account and
 * password, keep the session token and a chat token, and return to MainActivity. Empty fields, a
 * wrong password, a refused connection and unreadable replies each leave the user logged out on
 * the screen with the button usable. Backing out of a login that a tab asked for returns to
 * MainActivity.
 */
package com.hzy.dingyoupin.app.my;

import android.content.Intent;
import android.widget.EditText;

import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.util.TokenStore;

import io.rong.imlib.RongIMClient;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, job 5: LoginActivity. */
public class LoginTest extends AppTest {

    @Test
    public void rightCredentialsLogInSaveThemAndGoBackToMain() {
        RongIMClient.disconnect();
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, ShopUser.PHONE, ShopUser.PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        next(login, MainActivity.class);
        assertEquals("登录成功", lastToast());
        assertTrue(login.isFinishing());
        assertFalse(UserSession.needLogin);
        assertEquals("张先生", UserSession.currentUser.name);
        // The account and password are kept in preferences, and the session token is also saved
        // through TokenStore.
        assertEquals(ShopUser.PHONE, prefs().getString("account", null));
        assertEquals(ShopUser.PASSWORD, prefs().getString("password", null));
        assertEquals(UserSession.currentUser.token, TokenStore.getToken(login));
        // The chat token is stored in preferences under the user's ID as its key, and it is the
        // same token the chat client holds.
        assertEquals(prefs().getString("" + ShopUser.ID, null), RongIMClient.getToken());
        assertTrue(RongIMClient.getToken().startsWith("chat-1-"));
    }

    @Test
    public void emptyOrWrongInputIsRefused() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        // Empty fields are refused with an immediate toast.
        type(login, "", ShopUser.PASSWORD);
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("用户名为空", lastToast());
        type(login, ShopUser.PHONE, "");
        login.findViewById(R.id.tv_login).performClick();
        assertEquals("密码为空", lastToast());

        type(login, ShopUser.PHONE, "wrong");
        login.findViewById(R.id.tv_login).performClick();
        // The button is disabled while the request runs, so the request cannot be sent twice, and
        // it is enabled again when the failure arrives.
        assertFalse(login.findViewById(R.id.tv_login).isEnabled());
        awaitToast("登录失败");
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        assertTrue(UserSession.needLogin);
        // A failed login saves nothing and starts no other screen.
        assertNull(prefs().getString("account", null));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void failedRequestShowsTheTimeoutToast() throws Exception {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, ShopUser.PHONE, ShopUser.PASSWORD);
        String port = System.getProperty("http.proxyPort");
        // Binding port 0 picks a free loopback port, and closing the socket at once leaves a port
        // where nothing listens, so the connection through the proxy is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("http.proxyPort", String.valueOf(socket.getLocalPort()));
        }
        try {
            login.findViewById(R.id.tv_login).performClick();
            awaitToast("登录超时，请稍后重试");
        } finally {
            // The previous proxy port is restored even if the wait fails, so that other tests are
            // not pointed at the dead port.
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(login.findViewById(R.id.tv_login).isEnabled());
        assertTrue(UserSession.needLogin);
    }

    @Test
    public void anUnreadableReplyKeepsTheScreenAndAnUnreadableChatTokenStillGoesToMain() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, ShopUser.PHONE, ShopUser.PASSWORD);
        // An empty body, broken JSON, and a well-formed reply whose result field is broken JSON
        // must each leave the user on the screen with the button enabled again.
        for (String body : new String[]{"", "{bad", "{\"code\":1,\"message\":\"x\",\"result\":\"{bad\"}"}) {
            server.answer("login", body);
            login.findViewById(R.id.tv_login).performClick();
            awaitReplies();
            assertTrue(login.findViewById(R.id.tv_login).isEnabled());
            assertFalse(login.isFinishing());
            assertTrue(UserSession.needLogin);
        }
        // Once the login reply is normal again, an empty chat-token reply still lets the login
        // finish into MainActivity.
        server.reset();
        server.answer("getToken", "");
        login.findViewById(R.id.tv_login).performClick();
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    @Test
    public void backFromALoginAskedForByATabReturnsToMain() {
        // startNormal set to false marks a login that a tab asked for, and backing out of it
        // starts MainActivity instead of only closing the screen.
        LoginActivity login = open(LoginActivity.class, new Intent().putExtra("startNormal", false));
        login.onBackPressed();
        next(login, MainActivity.class);
        assertTrue(login.isFinishing());
    }

    private static void type(LoginActivity login, String phone, String password) {
        ((EditText) login.findViewById(R.id.et_phone_num)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
    }
}

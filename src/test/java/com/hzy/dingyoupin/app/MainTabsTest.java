/*
 * Checks MainActivity's bottom tabs through the fragment shown in ll_container. When logged out,
 * each gated tab starts LoginActivity with startNormal set to false, shows a toast and leaves home
 * checked. When logged in, each tab swaps in its own fragment. When the server has issued a newer
 * token, an order tab click brings MainActivity back to home with LoginActivity started on top.
 */
package com.hzy.dingyoupin.app;

import android.app.Fragment;
import android.content.Intent;
import android.widget.RadioGroup;

import com.hzy.dingyoupin.AppTest;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.demand.DemandPublishFragment;
import com.hzy.dingyoupin.app.my.LoginActivity;
import com.hzy.dingyoupin.app.my.MyFragment;
import com.hzy.dingyoupin.app.order2.OrderFragment;
import com.hzy.dingyoupin.app.plan.CartFragment;
import com.hzy.dingyoupin.app.plan.PlanHomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7, jobs 4 and 6: the tabs of MainActivity and the expired login. */
public class MainTabsTest extends AppTest {
    /**
     * The order matches the fragments array in loggedInEachTabOpensItsFragment, index by index.
     */
    private static final int[] GATED_TABS = {R.id.rb_cart, R.id.rb_demand, R.id.rb_order, R.id.rb_my};

    @Test
    public void loggedOutTheHomeTabShowsAndTheOtherTabsAskForLogin() {
        MainActivity main = open(MainActivity.class, new Intent());
        assertTrue(shown(main) instanceof PlanHomeFragment);
        RadioGroup tabs = main.findViewById(R.id.rg_items);
        for (int tab : GATED_TABS) {
            main.findViewById(tab).performClick();
            // Each click must start an activity; a null intent would fail on getComponent.
            Intent login = shadowOf(main).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
            // The default is true, so this passes only if the extra is present and false.
            assertFalse(login.getBooleanExtra("startNormal", true));
            assertEquals("请先登录", lastToast());
            assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
            // One looper step lets any fragment switch that was posted run, so a wrong switch
            // would show in the check below.
            await(() -> true);
            assertTrue(shown(main) instanceof PlanHomeFragment);
        }
    }

    @Test
    public void loggedInEachTabOpensItsFragment() {
        logIn();
        MainActivity main = open(MainActivity.class, new Intent());
        Class<?>[] fragments = {CartFragment.class, DemandPublishFragment.class, OrderFragment.class, MyFragment.class};
        for (int i = 0; i < GATED_TABS.length; i++) {
            main.findViewById(GATED_TABS[i]).performClick();
            await(() -> true);
            assertEquals(fragments[i], shown(main).getClass());
        }
        main.findViewById(R.id.rb_home).performClick();
        await(() -> true);
        assertTrue(shown(main) instanceof PlanHomeFragment);
    }

    @Test
    public void anExpiredLoginBringsMainToHomeWithLoginOnTop() throws Exception {
        logIn();
        // The controller is kept so that the redirect intent can be delivered to this same
        // instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        logInOnTheServerElsewhere(); // the token the app holds is no longer the last one issued

        // The order tab's request carries the token that is now stale, and the expired-login toast
        // follows its reply.
        main.findViewById(R.id.rb_order).performClick();
        awaitToast("登录已过期，请重新登录");
        assertTrue(UserSession.needLogin);
        Intent toMain = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // Only after this intent arrives does main start LoginActivity, which next then expects.
        controller.newIntent(toMain); // singleTask: the running MainActivity gets the intent
        next(main, LoginActivity.class);
        await(() -> true);
        assertEquals(R.id.rb_home, ((RadioGroup) main.findViewById(R.id.rg_items)).getCheckedRadioButtonId());
        assertTrue(shown(main) instanceof PlanHomeFragment);
    }

    /**
     * Returns whatever fragment currently fills the container, or null if none does.
     */
    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.ll_container);
    }

    private static void logInOnTheServerElsewhere() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://api.shop.example/api/login").openConnection();
        // Logging the same user in over plain HTTP makes the server issue a new token.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("username=" + ShopUser.PHONE + "&password=" + ShopUser.PASSWORD).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        // The body is read so that the exchange completes before the test goes on.
        c.getInputStream().readAllBytes();
    }
}

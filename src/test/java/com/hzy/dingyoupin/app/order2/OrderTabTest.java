/*
 * Tests of the orders tab in MainActivity: which orders it lists, which screen the detail button
 * and each cell of the step grid open for an order's state, and whether the list survives
 * refreshes that fail. Each test starts with ordersTab() and drives taps through OrderFlow's
 * helpers, checking the intents the app starts and the texts it shows. The failure tests send the
 * app's HTTP traffic through a socket that closes every connection, or give it replies it cannot
 * parse, and then resume the main screen with backToTab().
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Issue 10, job 1: the orders tab lists the ongoing orders and opens the screen each order's phase and state pick. */
public class OrderTabTest extends OrderFlow {

    @Test
    public void ordersTabListsOngoingOrdersAndOpensThePickedScreen() {
        MainActivity main = ordersTab();
        List<Integer> ids = new ArrayList<>();
        tab(main).orders.forEach(o -> ids.add(o.id));
        // The tab lists the ongoing orders 101 to 114 in the server's order; the detail test below
        // walks through them one state at a time.
        assertEquals(List.of(101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114), ids);
        // The no-order placeholder stays hidden while there are orders.
        assertEquals(View.GONE, tab(main).getView().findViewById(R.id.rl_no_order).getVisibility());

        assertEquals("待确认方案", selectOrder(main, 102));
        GridView grid = tab(main).getView().findViewById(R.id.gv);
        // The selected order is still in its first state, so the step grid shows a single cell.
        assertEquals(1, grid.getCount());
        tap(tab(main).getView().findViewById(R.id.iv_detail));
        next(main, PlanCheckActivity.class);

        PlanPhaseActivity phases = openPhase(main, PLAN, PlanPhaseActivity.class);
        assertEquals("待确认方案", visibleTexts(phases.findViewById(R.id.tv_phase_state)).get(0));
    }

    /** The detail button opens the screen that progress / 5 picks, for an order in each state; 108 and 110 open nothing. */
    @Test
    public void detailButtonOpensTheScreenOfEachState() {
        MainActivity main = ordersTab();
        // Each row holds an order id, the state text that selectOrder() must read, and the screen
        // the detail button must start, or null where it starts nothing.
        Object[][] expected = {
                {101, "等待方案", NeedDetailActivity.class}, {102, "待确认方案", PlanCheckActivity.class},
                {103, "正在设计", DesignCheckActivity.class}, {104, "设计审核", DesignCheckActivity.class},
                {105, "打样清单待上传", PatternListActivity.class}, {106, "清单待确认", PatternListActivity.class},
                {107, "待付款", PatternListFinanceConfirmActivity.class}, {108, "样品制作中", null},
                {109, "样品审核中", PatternCheckActivity.class}, {110, "大货清单待上传", null},
                {111, "清单待确认", MassListActivity.class}, {112, "待付款", MassFinanceConfirmActivity.class},
                {113, "大货制作中", MassAcceptActivity.class}, {114, "大货验收", MassAcceptActivity.class}};
        for (Object[] row : expected) {
            assertEquals(row[1], selectOrder(main, (Integer) row[0]));
            tap(tab(main).getView().findViewById(R.id.iv_detail));
            // The intent is read from the application, so a start from any context is caught; a
            // null means the tap started nothing.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (row[2] == null) {
                assertNull("order " + row[0], started);
            } else {
                assertEquals("order " + row[0], ((Class<?>) row[2]).getName(), started.getComponent().getClassName());
                // The order id travels as the orderid extra. The default of -1 makes a missing
                // extra fail the comparison.
                assertEquals(row[0], started.getIntExtra("orderid", -1));
            }
        }
    }

    /** Each cell of the step grid opens its phase screen with the cell's state; a skipped design only tells so. */
    @Test
    public void stepGridOpensEachPhaseAndSkippedDesignOnlyToasts() {
        MainActivity main = ordersTab();
        // All four phase cells of order 114 are opened in turn, and each screen must show that
        // phase's state text.
        selectOrder(main, 114);
        Class<?>[] screens = {PlanPhaseActivity.class, DesignPhaseActivity.class, PatternPhaseActivity.class, MassPhaseActivity.class};
        String[] states = {"方案确认", "设计确认", "样品确认", "大货验收"};
        for (int p = 0; p < 4; p++) {
            // asSubclass turns the Class<?> into a class of Activity, so it fits openPhase's type
            // parameter.
            Activity screen = openPhase(main, p, screens[p].asSubclass(Activity.class));
            assertEquals(states[p], visibleTexts(screen.findViewById(R.id.tv_phase_state)).get(0));
            assertEquals(114, screen.getIntent().getIntExtra("orderid", -1));
        }

        selectOrder(main, 105); // its design was skipped
        GridView grid = tab(main).getView().findViewById(R.id.gv);
        // The cell is clicked directly instead of through openPhase, because this click must start
        // no screen.
        grid.performItemClick(grid.getChildAt(DESIGN), DESIGN, 0);
        assertEquals("已经跳过了此步骤", lastToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The server drops the connection: the refresh shows the timeout toast, closes its progress dialog and keeps the orders shown. */
    @Test
    public void failedRefreshKeepsTheOrders() throws IOException {
        MainActivity main = ordersTab();
        selectOrder(main, 104);
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port on the loopback address.
        try (ServerSocket dropping = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            // The loop accepts each connection and closes it at once. When the server socket
            // closes at the end of the try, accept throws and the thread ends.
            Thread t = new Thread(() -> {
                try {
                    while (true) dropping.accept().close();
                } catch (IOException closed) {
                    // the test is over
                }
            });
            // As a daemon, the thread never keeps the JVM running after the tests.
            t.setDaemon(true);
            t.start();
            // Setting the proxy port to this socket makes the refresh's connection drop. The old
            // value is put back in finally, so later requests reach the server again.
            System.setProperty("http.proxyPort", String.valueOf(dropping.getLocalPort()));
            backToTab();
            assertEquals("网络连接超时，请稍后重试", lastToast());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        // After the failure the progress dialog is closed, all 14 orders are still listed, and
        // order 104 still shows its state.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(14, tab(main).orders.size());
        assertEquals("设计审核", visibleTexts(tab(main).getView().findViewById(R.id.tv_lastest_step)).get(0));
    }

    /** Two resumes before the list arrives leave no progress dialog up; an empty or malformed list keeps the orders shown. */
    @Test
    public void refreshesThatOverlapOrFailToParseKeepTheOrders() {
        MainActivity main = ordersTab();
        // Two pause and resume cycles in a row start two refreshes before either reply is handled.
        // Every dialog shown must end up closed, not just the latest one.
        mainScreen.pause().resume().pause().resume();
        awaitReplies();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }

        selectOrder(main, 104);
        // Each unusable body answers the next ordering_list request, and resuming the tab triggers
        // that request.
        for (String body : new String[] {"", "{bad"}) {
            server.answer("ordering_list", body);
            backToTab();
        }
        assertEquals(14, tab(main).orders.size());
        assertEquals("设计审核", visibleTexts(tab(main).getView().findViewById(R.id.tv_lastest_step)).get(0));
    }
}

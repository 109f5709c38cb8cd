/*
 * Logs in through LoginActivity as the second seeded user and checks, through
 * MyTabTest.clickModule, that the finished-order and after-sales lists hold only that user's data.
 */
package com.hzy.dingyoupin.app.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Rules of the stand-in server that the my tab's lists rest on: per-user lists. */
public class ShopServerRulesTest extends MyTabTest {

    @Test
    public void listsAreTheLoggedInUsers() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        // The login screen finishes once the login succeeds, so this waits for the session.
        await(login::isFinishing);
        MainActivity main = open(MainActivity.class, new Intent());

        HistoryOrderListActivity finished = next(clickModule(main, "已完成订单"), HistoryOrderListActivity.class);
        ListView lv = finished.findViewById(R.id.lv);
        await(() -> lv.getChildCount() > 0);
        // The list's only visible texts are this user's single finished order: its number, its
        // time and the after-sales action.
        assertEquals(Arrays.asList("DD20240310202", "2024-03-10 10:00:00", "申请售后"), visibleTexts(lv));

        // user 1's two after-sales are not user 2's
        AfterServiceOrderListActivity afterSales = next(clickModule(main, "售后单"), AfterServiceOrderListActivity.class);
        // An empty list is reported by toast, and the adapter holds no rows.
        awaitToast("售后订单列表为空");
        assertEquals(0, ((RecyclerView) afterSales.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}

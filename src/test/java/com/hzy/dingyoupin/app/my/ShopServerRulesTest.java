package com.hzy.dingyoupin.app.my;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.b.DypApi;
import com.yanzhenjie.a.f.e;
import com.yanzhenjie.a.f.j;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Rules of the stand-in server that the my tab's lists rest on: per-user lists and paging by page_num. */
public class ShopServerRulesTest extends MyTabTest {

    @Test
    public void listsAreTheLoggedInUsers() {
        LoginActivity login = open(LoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_phone_num)).setText("13800000002");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.tv_login).performClick();
        await(login::isFinishing);
        MainActivity main = open(MainActivity.class, new Intent());

        HistoryOrderListActivity finished = next(clickModule(main, "已完成订单"), HistoryOrderListActivity.class);
        ListView lv = finished.findViewById(R.id.lv);
        await(() -> lv.getChildCount() > 0);
        assertEquals(Arrays.asList("DD20240310202", "2024-03-10 10:00:00", "申请售后"), visibleTexts(lv));

        // user 1's two after-sales are not user 2's
        AfterServiceOrderListActivity afterSales = next(clickModule(main, "售后单"), AfterServiceOrderListActivity.class);
        awaitToast("售后订单列表为空");
        assertEquals(0, ((RecyclerView) afterSales.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void successCasesPageByPageNum() {
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 9, 10), caseIds(1));
        assertEquals(Arrays.asList(11), caseIds(2));
        assertEquals(Arrays.asList(), caseIds(3));
    }

    private static List<Integer> caseIds(int page) {
        String[] body = new String[1];
        new DypApi(RuntimeEnvironment.getApplication()).getSuccessCases(10, page, new e<String>() {
            @Override
            public void a(int what) {
            }

            @Override
            public void a(int what, j<String> response) {
                body[0] = response.b();
            }

            @Override
            public void b(int what, j<String> response) {
            }

            @Override
            public void b(int what) {
            }
        });
        await(() -> body[0] != null);
        List<Integer> ids = new ArrayList<>();
        for (Object c : JSON.parseObject(body[0]).getJSONArray("result")) {
            ids.add(((JSONObject) c).getIntValue("id"));
        }
        return ids;
    }
}

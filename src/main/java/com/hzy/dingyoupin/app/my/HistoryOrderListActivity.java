/*
 * Shows the current user's past orders and routes from them to the detail and after-sales screens.
 * onCreate requests the ordered list with the user id from UserSession and binds orderList to an
 * OnGoingOrderAdapter on a ListView. onSucceed appends the parsed OnGoingOrderBean entries and
 * notifies the adapter. Tapping a row opens HistoryOrderDetailActivity, and the adapter's
 * after-sales action opens HistoryOrderGoodsListActivity, both keyed by the order's id.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.OnGoingOrderAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.OnGoingOrderBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnGoingOrderAdapter.OnOrderActionListener,OnResponseListener<String>{

    private OnGoingOrderAdapter adapter;

    /**
     * This list is given to the adapter and read by onItemClick at the clicked position. It only
     * grows, and only through onSucceed.
     */
    List<OnGoingOrderBean> orderList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order);

        String token = TokenStore.getToken(this);
        DypApi api = new DypApi(this);
        // The request goes out before the ListView and adapter exist. onSucceed touches the
        // adapter, so this relies on the response arriving after onCreate returns.
        api.getOrderedList(10,UserSession.getCurrentUserId(),token,this);

        ListView lv = (ListView) findViewById(R.id.lv);
        adapter = new OnGoingOrderAdapter(this, orderList, this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);

        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String listStr = response.get();
        NoopLogger.log("history order list="+listStr);
        HttpRespBean http;
        http = JsonUtils.parseObject(this, listStr, HttpRespBean.class);
        if (http != null) {
            switch (http.getCode()) {
                case 1:
                    // Entries are appended rather than replaced, since this screen loads once. An
                    // empty or unparsable list shows the no-history toast; a code other than 1 is
                    // ignored without any message.
                    List<OnGoingOrderBean> orderBeanList = JsonUtils.parseList(this, http.getResult(), OnGoingOrderBean.class);
                    if(orderBeanList!=null&& ! orderBeanList.isEmpty()) {
                        orderList.addAll(orderBeanList);
                        adapter.notifyDataSetChanged();
                        break;
                    }else Toast.makeText(this, "没有历史订单", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;

            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onOrderAction(int actionId, OnGoingOrderBean bean) {
        switch (actionId){
            // Only the after-sales action is handled. It passes the order's id under orderid,
            // which HistoryOrderGoodsListActivity reads with a default of -1.
            case R.id.tv_apply_after_service:
                Intent intent = new Intent(this, HistoryOrderGoodsListActivity.class);
                intent.putExtra("orderid", bean.id);
                startActivity(intent);
                break;
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position is used directly as an index into orderList. The order's type is
        // sent as orderType alongside its id.
        OnGoingOrderBean bean = orderList.get(position);
        Intent accessIntent;
        accessIntent = new Intent(this, HistoryOrderDetailActivity.class);
        accessIntent.putExtra("orderid", bean.id);
        accessIntent.putExtra("orderType",bean.type);
        startActivity(accessIntent);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}

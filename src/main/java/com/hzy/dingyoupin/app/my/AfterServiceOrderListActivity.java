/*
 * Lists the user's after-sales orders. onCreate sets up a vertical RecyclerView and requests the
 * list with the stored token, and NoHttp reports back through the OnResponseListener methods.
 * onSucceed parses the reply itself and refills the orders list shared with the adapter. Tapping
 * an order opens AfterServiceDetailActivity with that order's id.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.AfterServiceOrderListAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.AfterServiceOrderBean;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后订单列表
 */
public class AfterServiceOrderListActivity extends Activity implements View.OnClickListener, AfterServiceOrderListAdapter.DetailClickListener, OnResponseListener<String> {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service_order_list);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Each gap between rows is drawn with a transparent shape, which gives spacing without a
        // visible line.
        decoration.setDrawable(getResources().getDrawable(R.drawable.shape_line_transparent));
        recyclerView.addItemDecoration(decoration);
        // The adapter holds the orders list, so the updates below change it in place and then
        // notify the adapter.
        adapter = new AfterServiceOrderListAdapter(this, orders, null);
        adapter.setDetailClickListener(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(this);

        String token = TokenStore.getToken(this);
        new DypApi(this).getAfterSaleList(10, token, this);
    }

    /**
     * This list is initialized at construction, before onCreate passes it to the adapter.
     */
    List<AfterServiceOrderBean> orders = new ArrayList<>();
    private AfterServiceOrderListAdapter adapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDetailClick(int position, AfterServiceOrderBean order) {
        Intent intent = new Intent(this, AfterServiceDetailActivity.class);
        // The detail screen reads this value with getIntExtra, so it must arrive as an int.
        // Otherwise the detail query is sent with -1.
        intent.putExtra("orderId", order.id);
        startActivity(intent);
    }

    /**
     * Nothing needs to happen when a request starts or finishes.
     */
    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        NoopLogger.log("after service list=" + response.get());
        // The reply body is an HttpRespBean envelope. If it cannot be parsed, nothing is shown at
        // all.
        HttpRespBean resp = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        if (resp != null) {
            switch (resp.getCode()) {
                case 1:
                    List<AfterServiceOrderBean> orderList = JsonUtils.parseList(this, resp.getResult(), AfterServiceOrderBean.class);
                    // An empty or unparsable list only shows a toast and leaves the current rows
                    // in place.
                    if (orderList == null || orderList.isEmpty()) {
                        Toast.makeText(this, "售后订单列表为空", Toast.LENGTH_SHORT).show();
                    } else {
                        orders.clear();
                        orders.addAll(orderList);
                        adapter.notifyDataSetChanged();
                    }
                    break;

                default:
                    Toast.makeText(this, resp.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Every failure is reported as a network timeout, whatever its actual cause.
     */
    @Override
    public void onFailed(int what, Response<String> response) {
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }
}

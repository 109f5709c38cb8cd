/*
 * Shows the design progress steps of one order and lets the user open the design check once a
 * design exists. onCreate shows the state text from the intent and asks the server for the phase
 * list with request 10. A successful, non-empty reply replaces phases and stores its size in the
 * static itemCount, which DesignCheckActivity reads to decide whether to hide its bottom buttons.
 * Tapping the state text acts on how many phases have loaded.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PhaseStepAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class DesignPhaseActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    List<String> phases = new ArrayList<>();
    private PhaseStepAdapter phaseAdapter;
    private TextView stateText;
    private int orderId;
    /**
     * Static, so it outlives this screen and holds the size of the last non-empty phase list that
     * any instance loaded; it is 0 until then.
     */
    public static int itemCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase_design);

        ListView lv = findViewById(R.id.lv);
        phaseAdapter = new PhaseStepAdapter(this, phases);
        lv.setAdapter(phaseAdapter);

        final String state = getIntent().getStringExtra("state");
        orderId = getIntent().getIntExtra("orderid", -1);
        stateText = findViewById(R.id.tv_phase_state);
        stateText.setOnClickListener(this);
        stateText.setText(state);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        final String token = TokenStore.getToken(this);
        // The 2 is sent along with the order id as the request's state argument; onSucceed handles
        // the reply without checking the request code.
        new DypApi(this).updateOrderState(10, "" + orderId, 2, token, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                new RongImHelper(this).openConversationList();
                break;
            case R.id.tv_phase_state:
                // phases is never null, so an empty list means the reply has not arrived or
                // brought no phases.
                if (phases == null || phases.isEmpty()) {
                    Toast.makeText(this, "订单状态加载中", Toast.LENGTH_SHORT).show();
                } else {
                    // One phase only shows a designing message; two or three open the design check
                    // for this order; any other count does nothing.
                    switch (phases.size()) {
                        case 1:
                            Toast.makeText(this, "正在设计", Toast.LENGTH_SHORT).show();
                            break;
                        case 2:
                        case 3:
                            Intent intent = new Intent(this, DesignCheckActivity.class);
                            intent.putExtra("orderid", orderId);
                            startActivity(intent);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        final String json = response.get();
        final HttpRespBean httpRespBean = JsonUtils.parseObject(this, json, HttpRespBean.class);
        if (httpRespBean != null) {
            switch (httpRespBean.getCode()) {
                case 1:
                    List<String> phaseList = JsonUtils.parseList(this, httpRespBean.getResult(), String.class);
                    // An empty or unparseable list leaves both phases and itemCount as they were.
                    if (phaseList != null && !phaseList.isEmpty()) {
                        phases.clear();
                        phases.addAll(phaseList);
                        itemCount = phaseList.size();
                        phaseAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure only shows a toast; phases stays empty, so tapping the state keeps showing the
        // loading message.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }
}

/*
 * Shows the phases an order has passed through and opens the page that matches the current phase.
 * onCreate shows the state text from the intent, binds the phase list and asks the server to
 * update the order state. The reply in onSucceed fills the phase list. A tap on the state text
 * then picks a page from the number of phases. The adapter's confirm callback always opens the
 * sample list page.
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

public class PatternPhaseActivity extends Activity implements View.OnClickListener, PhaseStepAdapter.OnConfirmListener, OnResponseListener<String> {
    private TextView phaseStateView;
    private PhaseStepAdapter phaseAdapter;
    /**
     * The adapter shares this list, so it is refilled in place and then notified.
     */
    List<String> phases = new ArrayList<String>();
    /**
     * A static field holds the size of the last non-empty phase list. It is shared by every
     * instance of this activity and stays set after the page closes.
     */
    public static int phaseCount = 0;
    private int orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase_pattern);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        // status
        phaseStateView = (TextView) findViewById(R.id.tv_phase_state);
        // The state text comes straight from the intent and is shown as is, before any server
        // reply.
        String state = getIntent().getStringExtra("state");
        ListView phaseListView = (ListView) findViewById(R.id.lv);
        phaseAdapter = new PhaseStepAdapter(this, phases);
        phaseAdapter.setConfirmListener(this);
        phaseListView.setAdapter(phaseAdapter);
        orderId = getIntent().getIntExtra("orderid", -1);
        phaseStateView.setText(state);
        phaseStateView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        String token = TokenStore.getToken(this);
        DypApi dypApi = new DypApi(this);
        // The order id is sent as text, and a missing extra becomes "-1". The reply is handled in
        // onSucceed.
        dypApi.updateOrderState(10,""+orderId,3,token,this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                RongImHelper helper = new RongImHelper(this);
                helper.openConversationList();
                break;
            case R.id.tv_phase_state:
                // Until a non-empty reply arrives, a tap only shows a loading toast, because the
                // page choice below depends on the phase count.
                if (phases == null || phases.isEmpty()) {
                    Toast.makeText(this, "订单状态加载中", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent;
                // the number of phases reached decides which page opens
                switch (phases.size()) {
                    case 1:
                    case 2:
                    case 3:
                        // No "isOld" extra is added, so the sample list page treats the order as
                        // new.
                        intent = new Intent(this, PatternListActivity.class);
                        intent.putExtra("orderid", orderId);
                        startActivity(intent);
                        break;
                    case 4:
                        intent = new Intent(this, PatternListFinanceConfirmActivity.class);
                        intent.putExtra("orderid", orderId);
                        startActivity(intent);
                        break;
                    case 5:
                        Toast.makeText(this, "样品制作中", Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                    case 7:
                        intent = new Intent(this, PatternCheckActivity.class);
                        intent.putExtra("orderid", orderId);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        HttpRespBean httpRespBean = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        if (httpRespBean == null)
            return;
        switch (httpRespBean.getCode()) {
            case 1:
                List<String> result = JsonUtils.parseList(this, httpRespBean.getResult(), String.class);

                // A null or empty result keeps the earlier phases and phaseCount, so a bad reply
                // never empties a list that was already shown.
                if (result != null && !result.isEmpty()) {
                    phases.clear();
                    phases.addAll(result);
                    phaseCount = result.size();
                    phaseAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Only a toast is shown. The phase list keeps its earlier content, which may be empty.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {
    }

    @Override
    public void onConfirm() {
        // Confirming from a phase row always opens the sample list, whatever the current phase
        // count is.
        Intent intent = new Intent(this, PatternListActivity.class);
        intent.putExtra("orderid", orderId);
        startActivity(intent);
    }
}

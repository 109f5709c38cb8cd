/*
 * Shows an order's progress phases and routes a tap on the state label to the screen for the
 * current phase. onCreate sends updateOrderState for the order. A successful reply fills the phase
 * list and stores its size in the static phaseCount, which PlanCheckActivity reads to choose
 * read-only mode. The phase count then picks the target: one phase opens NeedDetailActivity, and
 * two or three open PlanCheckActivity.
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
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class PlanPhaseActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    List<String> phases = new ArrayList<>();
    /**
     * Being static, it outlives this activity and keeps the size of the last non-empty list,
     * starting at 0. PlanCheckActivity treats 3 as read-only.
     */
    public static int phaseCount = 0;
    private int orderId;
    private PhaseStepAdapter phaseAdapter;
    private TextView stateView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase_plan);
        String state = getIntent().getStringExtra("state");
        // Gives -1 when the extra is absent, and that value is still sent to the server and passed
        // to the next screen.
        orderId = getIntent().getIntExtra("orderid", -1);

        ListView listView = (ListView) findViewById(R.id.lv);
        phaseAdapter = new PhaseStepAdapter(this, phases);
        listView.setAdapter(phaseAdapter);
        stateView = (TextView) findViewById(R.id.tv_phase_state);
        // The label shows the state passed in by the caller, not anything from the phase response.
        stateView.setText(state);
        stateView.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);

        String token = TokenStore.getToken(this);
        // onSucceed ignores the request code, so every response is parsed as a phase list.
        new DypApi(this).updateOrderState(10, orderId + "", 1, token, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                RongImHelper imHelper = new RongImHelper(this);
                imHelper.openConversationList();
                break;
            case R.id.tv_phase_state:
                // An empty list covers the time before the first successful response.
                if (phases == null || phases.isEmpty()) {
                    Toast.makeText(this, "订单状态加载中", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Sizes other than 1, 2 or 3 match no case, so the tap does nothing.
                switch (phases.size()) {
                    case 1:
                        Intent needIntent = new Intent(this, NeedDetailActivity.class);
                        needIntent.putExtra("orderid", orderId);
                        needIntent.putExtra("orderType", "aaa");
                        startActivity(needIntent);
                        break;
                    case 2:
                    case 3:
                        // No isOld extra is added, so PlanCheckActivity reads false and picks its
                        // mode from phaseCount and the plan status.
                        Intent intent = new Intent(this, PlanCheckActivity.class);
                        intent.putExtra("orderid", orderId);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String resp = response.get();
        NoopLogger.log("plan state=" + resp);
        HttpRespBean respBean = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        if (respBean != null) {
            switch (respBean.getCode()) {
                case 1:
                    List<String> phaseList = JsonUtils.parseList(this, respBean.getResult(), String.class);
                    // An empty or unparseable result leaves both the shown list and phaseCount
                    // from the previous load.
                    if (phaseList != null && !phaseList.isEmpty()) {
                        phases.clear();
                        phases.addAll(phaseList);
                        phaseAdapter.notifyDataSetChanged();
                        phaseCount = phaseList.size();
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Failures only show a toast. If no earlier load succeeded, phases stays empty and taps on
        // the state keep reporting loading.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }
}

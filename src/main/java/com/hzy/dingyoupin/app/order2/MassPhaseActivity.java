/*
 * Shows the mass-production phase steps of an order and routes a tap on the state label to the
 * screen for the current phase. onCreate reads the "state" and "orderid" extras, binds the items
 * list to a PhaseStepAdapter and requests the step list with updateOrderState (request code 10,
 * value 4). onSucceed replaces items with the returned strings and copies their number into the
 * static count. onClick treats items.size() as the current phase number to pick the next screen,
 * and the adapter's confirm callback opens MassListActivity for the same order.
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
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class MassPhaseActivity extends Activity implements View.OnClickListener, PhaseStepAdapter.OnConfirmListener, OnResponseListener<String> {
    /**
     * Shared with the adapter; empty until a successful response, and its size is used as the
     * phase number.
     */
    List<String> items=new ArrayList<>();
    private PhaseStepAdapter adapter;
    private TextView stateView;
    private int orderId;
    /**
     * Public and static, so it is visible outside this class and keeps the last step count after
     * the activity finishes.
     */
    public static int count=0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phase_mass);
        ListView listView= (ListView) findViewById(R.id.lv);
        adapter=new PhaseStepAdapter(this,items);
        adapter.setConfirmListener(this);
        listView.setAdapter(adapter);
        stateView= (TextView) findViewById(R.id.tv_phase_state);
        String state=getIntent().getStringExtra("state");
        orderId=getIntent().getIntExtra("orderid",-1);
        stateView.setOnClickListener(this);
        stateView.setText(state);
        findViewById(R.id.iv_back).setOnClickListener(this);

        String token= TokenStore.getToken(this);
        // Request code 10 with the value 4; the reply's result is parsed as a JSON list of step
        // strings in onSucceed.
        new DypApi(this).updateOrderState(10,""+orderId,4,token,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_phase_state:
                // Until the step list arrives, or after a failed request, a tap only shows the
                // loading toast.
                if(items==null||items.isEmpty()){
                    Toast.makeText(this,"订单状态加载中",Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent;
                // Example: three steps returned gives size 3 and opens MassListActivity; 4 opens
                // the finance confirmation, 6 or 7 the acceptance screen, 1 and 5 only show a
                // toast, and any other size does nothing.
                switch (items.size()){
                    case 1:

                        Toast.makeText(this,"大货清单待上传",Toast.LENGTH_SHORT).show();
                        break;
                    case 2:
                    case 3:
                        intent=new Intent(this, MassListActivity.class);
                        intent.putExtra("orderid",orderId);
                        startActivity(intent);
                        break;
                    case 4:
                        intent=new Intent(this,MassFinanceConfirmActivity.class);
                        intent.putExtra("orderid",orderId);
                        startActivity(intent);
                        break;
                    case 5:
                        Toast.makeText(this,"大货制作中",Toast.LENGTH_SHORT).show();
                        break;
                    case 6:
                    case 7:
                        intent=new Intent(this,MassAcceptActivity.class);
                        intent.putExtra("orderid",orderId);
                        startActivity(intent);
                        break;
                }
                break;
        }
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onSucceed(int i, Response<String> response) {
        HttpRespBean respBean= JsonUtils.parseObject(this,response.get(),HttpRespBean.class);

        if (respBean == null) {
            return;
        }
        // Codes other than 1 are ignored without any message.
        switch (respBean.getCode()) {
            case 1:
                List<String> list= JsonUtils.parseList(this,respBean.getResult(),String.class);
                // A null or empty list keeps the previous items, so a bad reply does not blank the
                // screen.
                if(list!=null && !list.isEmpty()){
                    items.clear();
                    items.addAll(list);

                    // Only this line sets count, so it holds the size of the last non-empty list
                    // received.
                    count=list.size();
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onFailed(int i, Response<String> response) {
        // Items stay unchanged on failure, so before any success the state tap keeps reporting
        // that loading is in progress.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int i) {

    }

    @Override
    public void onConfirm() {
        Intent intent=new Intent(this,MassListActivity.class);
        intent.putExtra("orderid",orderId);
        startActivity(intent);
    }
}

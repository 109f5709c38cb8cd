/*
 * Shows an order's sample goods for the customer to check and lets them approve the sample.
 * onCreate fills the list with two empty PatternCheckBean placeholders, binds it to a
 * PatternCheckAdapter and requests getExampleDetail with request code 10. Tapping pass opens a
 * PassAcquireDialog, and its submit sends acknowledgeExample with request code 20. onSucceed and
 * onFailed branch on the request code: 10 replaces or clears the list, and 20 opens MainActivity
 * when the server returns code 1. The bottom zone is set to wrap its content only after goods load
 * and only when PatternPhaseActivity.phaseCount is not 7.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PatternCheckAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.plan.RecycleViewDivider2;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.PatternCheckBean;
import com.hzy.dingyoupin.bean.PatternCheckOuterBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class PatternCheckActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    /**
     * Backing list of the adapter; it starts with placeholders that every outcome of request 10
     * clears.
     */
    List<PatternCheckBean> list=new ArrayList<>();
    private PatternCheckAdapter adapter;
    private int orderId;
    /**
     * Its height is set to WRAP_CONTENT in onSucceed when goods load and the phase count is not 7;
     * otherwise the layout height is left as it is.
     */
    private View bottomZone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_check2);
        RecyclerView rv= (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        rv.addItemDecoration(new RecycleViewDivider2(this,LinearLayoutManager.VERTICAL,Color.LTGRAY,3));
        // Two blank rows are shown while loading; success replaces them, and an empty reply, an
        // error code, an unparsable body or a network failure clears them.
        list.add(new PatternCheckBean());
        list.add(new PatternCheckBean());
        adapter=new PatternCheckAdapter(this,list,false);
        rv.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.tv_pass).setOnClickListener(this);
        bottomZone=findViewById(R.id.rl_bottom_zone);

        orderId=getIntent().getIntExtra("orderid",-1);
        String token= TokenStore.getToken(this);
        // Request code 10 marks this load in the callbacks; the order id is sent as a string, "-1"
        // when the extra is absent.
        new DypApi(this).getExampleDetail(10,orderId+"",token,this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                //打开会话列表
                new RongImHelper(this).openConversationList();
                break;
            case R.id.tv_contact_cm:
                new PhoneDialogLauncher().showPhoneDialog(this);
                break;
            case R.id.tv_pass:
                PassAcquireDialog dialog=new PassAcquireDialog();
                dialog.setTexts("打样样品已完成，如果无需调整，我们将尽快安排大货制作","","确认通过","我再看看");
                dialog.setListener(new PassAcquireDialog.PassAcquireListener() {
                    @Override
                    public void onSubmit() {

                        // Reads the session user directly, so a logged-in user is required before
                        // submitting.
                        int userid= UserSession.currentUser.id;
                        String token=TokenStore.getToken(PatternCheckActivity.this);
                        new DypApi(PatternCheckActivity.this).acknowledgeExample(20,""+userid,""+orderId,token,PatternCheckActivity.this);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getFragmentManager(),"");
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onSucceed(int i, Response<String> response) {
        // The request code tells the two calls apart: 10 is the sample load and 20 is the
        // approval; other codes are ignored.
        switch (i){
            case 10:

                NoopLogger.log("pattern detail="+response.get());
                HttpRespBean respBean= JsonUtils.parseObject(this,response.get(),HttpRespBean.class);

                // An unparsable body still clears the placeholders so no blank rows remain.
                if (respBean == null) {
                    list.clear();
                    adapter.notifyDataSetChanged();
                    return;
                }
                switch (respBean.getCode()) {
                    case 1:
                        PatternCheckOuterBean outerBean=JsonUtils.parseObject(this,respBean.getResult(),PatternCheckOuterBean.class);
                        if(outerBean!=null&&outerBean.goods_list!=null&&!outerBean.goods_list.isEmpty()){
                            list.clear();
                            list.addAll(outerBean.goods_list);
                            adapter.notifyDataSetChanged();

                            //阶段数不为7时显示底部按钮区域
                            if(PatternPhaseActivity.phaseCount!=7){
                                RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) bottomZone.getLayoutParams();
                                params.height=RelativeLayout.LayoutParams.WRAP_CONTENT;
                                bottomZone.setLayoutParams(params);
                            }
                            return;
                        }else {
                            list.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(PatternCheckActivity.this,"样品数据为空",Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        list.clear();
                        adapter.notifyDataSetChanged();
                        // Shows the server's own message for any code other than 1.
                        Toast.makeText(PatternCheckActivity.this,respBean.getMessage(),Toast.LENGTH_SHORT).show();

                        break;
                }
                break;
            case 20:
                HttpRespBean respBean2= JsonUtils.parseObject(this,response.get(),HttpRespBean.class);
                if(respBean2==null){
                    return;
                }
                switch (respBean2.getCode()){
                    case 1:
                        Toast.makeText(this,"通过样品成功",Toast.LENGTH_SHORT).show();

                        // This activity is not finished before MainActivity starts.
                        startActivity(new Intent(this, MainActivity.class));
                        break;
                    default:
                        Toast.makeText(this,"通过样品失败",Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }


    }

    @Override
    public void onFailed(int i, Response<String> response) {
        // Every failed request shows the timeout toast, but only the load (code 10) clears the
        // list, so a failed approval keeps the goods on screen.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        switch (i){
            case 10:
                list.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinish(int i) {

    }
}

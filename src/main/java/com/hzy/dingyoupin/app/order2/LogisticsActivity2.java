/*
 * Shows the shipping trace of one purchase order: the tracking number from the intent, a remark,
 * and the trace entries in a list. onCreate starts request 10 with the purchase list id from the
 * intent. onSucceed logs the raw reply, parses the outer response and then its result, and on
 * success reverses the entries and adds them to the list behind the ArrayAdapter. The empty-state
 * view stays visible unless entries arrive.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.LogisticsBean;
import com.hzy.dingyoupin.bean.LogistitcsOuterBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.FileUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LogisticsActivity2 extends Activity implements View.OnClickListener, OnResponseListener<String> {
    /**
     * Backing list of the ArrayAdapter, changed in place and followed by notifyDataSetChanged.
     */
    List<LogisticsBean> logisticsList = new ArrayList<>();
    private ArrayAdapter<LogisticsBean> logisticsAdapter;
    private TextView logisticsCodeText;
    private TextView remarkText;
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logistics2);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        ListView lv = findViewById(R.id.lv);
        // ArrayAdapter writes each entry's toString text into tv_title of item_logistics, so
        // LogisticsBean.toString decides what a row shows.
        logisticsAdapter = new ArrayAdapter<LogisticsBean>(this, R.layout.item_logistics, R.id.tv_title, logisticsList);
        lv.setAdapter(logisticsAdapter);

        logisticsCodeText = findViewById(R.id.tv_logistics_code);
        remarkText = findViewById(R.id.tv_remark);
        final String caigouListId = getIntent().getStringExtra("caigouListId");
        final String logisticsCode = getIntent().getStringExtra("logisticsCode");
        // The tracking number is shown straight from the intent, without waiting for the server
        // reply.
        logisticsCodeText.setText(logisticsCode);

        final String token = TokenStore.getToken(this);
        new DypApi(this).getOrderTraces(10, caigouListId, token, this);

        emptyView = findViewById(R.id.rl_no_logistics);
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
            case R.id.tv_contact_cm:
                new PhoneDialogLauncher().showPhoneDialog(this);
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        NoopLogger.log("logistics info=" + response.get());
        // The raw reply is also written through FileUtils.writeLog, in addition to the logger.
        new FileUtils().writeLog("logistics resp=" + response.get());
        HttpRespBean httpRespBean = JsonUtils.parseObject(null, response.get(), HttpRespBean.class);
        if (httpRespBean != null) {
            switch (httpRespBean.getCode()) {
                case 1:
                    final LogistitcsOuterBean logistitcsOuterBean = JsonUtils.parseObject(null, httpRespBean.getResult(), LogistitcsOuterBean.class);
                    if (logistitcsOuterBean != null) {
                        // The remark is set whenever the result parses, even when it has no
                        // entries.
                        remarkText.setText(logistitcsOuterBean.remark);
                        if (logistitcsOuterBean.data == null || logistitcsOuterBean.data.isEmpty()) {
                            Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT).show();
                        } else {
                            emptyView.setVisibility(View.GONE);
                            // Reverses the server's order in place before display, so entries A,
                            // B, C show as C, B, A.
                            Collections.reverse(logistitcsOuterBean.data);
                            // Appends without clearing, so entries from any earlier reply stay in
                            // the list.
                            logisticsList.addAll(logistitcsOuterBean.data);
                            logisticsAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    // Other codes show the server's message; a reply that does not parse at all
                    // shows nothing.
                    Toast.makeText(this, httpRespBean.getMessage(), Toast.LENGTH_SHORT).show();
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
}

/*
 * Shows the total amount due for a bulk order's payment confirmation. onCreate reads the order id
 * and sends one request with this activity as listener, and onSucceed writes the amount into
 * totalCostView. The header buttons open the chat list, show a phone dialog or close the page.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.math.BigDecimal;

/**
 * 大货打款确认
 */
public class MassFinanceConfirmActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {

    private TextView totalCostView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_finance_confirm);
        // A missing extra gives -1, which is sent as "-1". Unlike the other screens, no token is
        // passed with this request.
        int orderId = getIntent().getIntExtra("orderid", -1);
        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        totalCostView = (TextView) findViewById(R.id.tv_total_cost);

        DypApi api = new DypApi(this);
        api.confirmFinance(10, orderId + "", 2, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_chat:
                RongImHelper helper = new RongImHelper(this);
                helper.openConversationList();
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
        String s = response.get();
        NoopLogger.log("mass finance=" + s);
        HttpRespBean ret = JsonUtils.parseObject(this, s, HttpRespBean.class);
        // A reply that cannot be parsed is dropped silently, and the total stays as the layout
        // left it.
        if (ret == null) {
            return;
        }

        // Only code 1 is handled; any other code gives no message and leaves the total unchanged.
        switch (ret.getCode()) {
            case 1:
                String data = ret.getResult();
                try {
                    // The result must be a plain number string, shown exactly as a money amount,
                    // e.g. "1234.50" shows "¥1234.50" and "12000000" shows "¥12000000". A null or
                    // non-numeric result shows data_error.
                    BigDecimal cost = new BigDecimal(data);
                    totalCostView.setText("¥" + cost.toPlainString());
                } catch (Exception e) {
                    Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // A failure only shows a toast. No retry is made and the total is not cleared.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }
}

/*
 * Shows the sample total that the finance step confirms for one order. As soon as the page opens,
 * onCreate sends confirmFinance with the order id and the value 1, and onSucceed shows the
 * returned amount. Back, chat and phone taps are handled in onClick.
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
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.math.BigDecimal;

public class PatternListFinanceConfirmActivity extends Activity implements View.OnClickListener, OnResponseListener<String> {
    private TextView totalCostView;
    private int orderId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_finance_confirm);

        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        // A missing extra gives -1, which is then sent to the server as "-1".
        orderId = getIntent().getIntExtra("orderid", -1);

        totalCostView = (TextView) findViewById(R.id.tv_total_cost);

        DypApi dypApi = new DypApi(this);
        // The request goes out on every creation of the page, so reopening the page sends it
        // again.
        dypApi.confirmFinance(10,""+orderId,1,this);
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
        HttpRespBean httpRespBean = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        // A body that JsonUtils cannot turn into a bean ends here with no change to the screen.
        if (httpRespBean == null)
            return;
        // Only code 1 is handled. Any other code leaves the total view unchanged and shows no
        // message.
        switch (httpRespBean.getCode()) {
            case 1:
                String total = httpRespBean.getResult();
                BigDecimal totalAmount;
                try {
                    // The result must be a plain number string, shown exactly as a money amount:
                    // "12.5" shows "¥12.5", and "100" shows "¥100". Null or non-numeric text falls
                    // to the catch.
                    totalAmount = new BigDecimal(total);
                    totalCostView.setText("¥" + totalAmount.toPlainString());
                } catch (Exception e) {
                    Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT).show();
                }

                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // On failure only a toast is shown. The total view keeps whatever the layout gives it.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {
    }
}

/*
 * Shows one after-sales order. onCreate binds the views, sets up a horizontal picture strip and
 * requests the detail using the order id from the intent. onSuccess parses the reply and
 * showDetail fills the views. picUrls is the list the picture adapter was built on, so showDetail
 * updates it in place and then notifies the adapter. Tapping a picture opens BrowsePicsActivity at
 * that picture, and tapping the bottom area opens a phone dialog.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PicAdadpter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.order2.BrowsePicsActivity;
import com.hzy.dingyoupin.bean.AfterServiceOrderDetailBean;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.HttpCallback;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 售后详情
 */
public class AfterServiceDetailActivity extends Activity implements View.OnClickListener, HttpCallback, PicAdadpter.OnPicListChangedListener {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_service_detail);
        findViewById(R.id.rl_bottom_zone).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_pic_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter keeps the picUrls list given here, so later updates must change that same
        // list rather than replace it, or the strip will not refresh.
        adapter = new PicAdadpter(this, picUrls, null, false, true);
        adapter.setListChangedListener(this);
        recyclerView.setAdapter(adapter);

        statusText = (TextView) findViewById(R.id.tv_after_service_status);
        dateText = (TextView) findViewById(R.id.tv_after_service_date);
        goodsImage = (ImageView) findViewById(R.id.iv_goods_pic);
        goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
        goodsParameterText = (TextView) findViewById(R.id.tv_goods_parameter);
        reasonText = (TextView) findViewById(R.id.tv_after_service_reason);
        applyDateText = (TextView) findViewById(R.id.tv_apply_date);
        codeText = (TextView) findViewById(R.id.tv_after_service_code);
        remarkText = (TextView) findViewById(R.id.tv_after_service_remark);
        feedbackText = (TextView) findViewById(R.id.tv_after_service_feedback);

        // If the caller put no orderId, -1 is used and sent to the server as the string "-1".
        int id = getIntent().getIntExtra("orderId", -1);
        String token = TokenStore.getToken(this);
        // This activity is passed as the HttpCallback, so the reply comes back to onSuccess or
        // onStringResult.
        new DypApi(this).getAfterSaleDetail(10, "" + id, token, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.rl_bottom_zone:
                new PhoneDialogLauncher().showPhoneDialog(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestCode, HttpRespBean resp) {
        if (resp == null) {
            Toast.makeText(this, "查询售后详情失败", Toast.LENGTH_SHORT).show();
        } else {
            NoopLogger.log("after service detail=" + resp.getResult());
            // Code 1 means the result holds the order JSON. Any other code shows the server's
            // message as a toast.
            switch (resp.getCode()) {
                case 1:
                    AfterServiceOrderDetailBean order = JsonUtils.parseObject(this, resp.getResult(), AfterServiceOrderDetailBean.class);
                    // A result that cannot be parsed into AfterServiceOrderDetailBean comes back
                    // as null and only produces a toast.
                    if (order == null) {
                        Toast.makeText(this, "查询详情失败", Toast.LENGTH_SHORT).show();
                    } else {
                        showDetail(order);
                    }
                    break;

                default:
                    Toast.makeText(this, resp.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Raw string replies are ignored, because this screen only reacts to onSuccess.
     */
    @Override
    public void onStringResult(int requestCode, Response<String> response) {

    }

    private TextView statusText;
    private TextView dateText;
    private ImageView goodsImage;
    private TextView goodsNameText;
    private TextView goodsParameterText;
    private TextView reasonText;
    private TextView applyDateText;
    private TextView codeText;
    private PicAdadpter adapter;
    /**
     * This list is package-private and created at construction, so it already exists when onCreate
     * hands it to the adapter.
     */
    List<String> picUrls = new ArrayList<>();
    private TextView remarkText;
    private TextView feedbackText;

    private void showDetail(AfterServiceOrderDetailBean order) {
        if (order != null) {
            statusText.setText(order.getStatusDesc());
            dateText.setText(order.update_time);
            goodsNameText.setText(order.goods_name);
            goodsParameterText.setText(order.parameter);
            // The image path from the order is appended to a fixed host prefix. Glide shows the
            // launcher icon as a placeholder until the image loads.
            String url = "http://static.example" + order.example_image;
            RequestOptions option = new RequestOptions();
            option.placeholder(R.mipmap.icon_dingyoupin_launcher_round);
            Glide.with(this).load(url).apply(option).into(goodsImage);
            // The reason name and the type share one line, joined by a single space.
            reasonText.setText(order.reason_name + " " + order.type);
            applyDateText.setText(order.create_time);
            codeText.setText(order.sale_number);
            // When the order has no voucher images, the list is left as it was, which on first
            // load means it stays empty.
            if (order.voucher_image != null && !order.voucher_image.isEmpty()) {
                picUrls.clear();
                picUrls.addAll(order.voucher_image);
                adapter.notifyDataSetChanged();
            }
            remarkText.setText(order.remark);
            feedbackText.setText(order.refuse_reason);
        }
    }

    @Override
    public void onListChanged(List<String> currentPicFileNames, int position) {
        Intent intent = new Intent(this, BrowsePicsActivity.class);
        intent.putStringArrayListExtra("contractPicUrlList", (ArrayList<String>) currentPicFileNames);
        intent.putExtra("selectedPosition", position);
        startActivity(intent);
    }
}

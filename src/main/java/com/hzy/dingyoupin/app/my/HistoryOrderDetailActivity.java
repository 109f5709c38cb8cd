/*
 * Shows one finished order. onCreate reads the order id from the launching intent, sends a single
 * order-detail request with this activity as the response listener, and sets up the text views and
 * three horizontal image rows. When the response arrives, onSucceed unwraps the HttpRespBean
 * envelope. On code 1 it parses the result into orderDetail and hands it to showDetail, which
 * fills the texts and appends images to the design, pattern and mass lists before notifying their
 * adapters. The four detail links open the matching order2 screens with the same order id and the
 * isOld flag set. MobclickAgent is told about every resume and pause.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.OrderDetailPicAdadpter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.order2.DesignCheckActivity;
import com.hzy.dingyoupin.app.order2.MassListActivity;
import com.hzy.dingyoupin.app.order2.PatternListActivity;
import com.hzy.dingyoupin.app.order2.PlanCheckActivity;
import com.hzy.dingyoupin.bean.HistoryOrderDetailBean;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click listener and the NoHttp listener for the one request it sends.
 * Only onSucceed does any work, so a failed request leaves the screen showing its layout defaults.
 */
public class HistoryOrderDetailActivity extends Activity implements View.OnClickListener,OnResponseListener<String>{

    private TextView projectNameText, completeTimeText,orderIdText, planCompleteTimeText, designCompleteTimeText, patternCompleteTimeText, massCompleteTimeText;
    private TextView  logisticsCompanyText, logisticsCodeText;
    private RecyclerView massRecyclerView,patternRecyclerView,designRecyclerView;
    private OrderDetailPicAdadpter massAdapter,patternAdapter,designAdapter;

    private HistoryOrderDetailBean orderDetail;
    private int orderId;
    private String orderType;
    /**
     * Prefixes placed in front of the logistics company and the tracking number in showDetail.
     */
    String companyLabel = "物流公司：", trackingNumberLabel = "物流单号：";

    /**
     * Backing lists for the three image rows. Each is handed to its adapter in onCreate and filled
     * by showDetail, which then calls notifyDataSetChanged on that same adapter.
     */
    List<String> designImages = new ArrayList<>();
    List<String> patternImages = new ArrayList<>();
    List<String> massImages = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_detail);

        // A missing extra falls back to -1. That value is then sent as the order id string "-1"
        // and forwarded by every detail link.
        orderId = getIntent().getIntExtra("orderid", -1);
        orderType = getIntent().getStringExtra("orderType");

        String token = TokenStore.getToken(this);
        DypApi api = new DypApi(this);
        // The request goes out before the views are looked up. onSucceed uses the views found
        // below, so it must not run before onCreate finishes; a response delivered asynchronously
        // on the main thread meets that. The 10 is the request code echoed back as what, which
        // onSucceed does not check.
        api.getOrderDetail(10, UserSession.currentUser.id, "" + orderId, token, this);

        findViewById(R.id.iv_back).setOnClickListener(this);
        projectNameText = (TextView) findViewById(R.id.tv_project_name);
        completeTimeText = (TextView) findViewById(R.id.tv_complete_time);
        orderIdText = (TextView) findViewById(R.id.tv_order_id);
        planCompleteTimeText = (TextView) findViewById(R.id.tv_plan_complete_time);
        designCompleteTimeText = (TextView) findViewById(R.id.tv_design_complete_time);
        patternCompleteTimeText = (TextView) findViewById(R.id.tv_pattern_complete_time);
        massCompleteTimeText = (TextView) findViewById(R.id.tv_mass_complete_time);
        logisticsCompanyText = (TextView) findViewById(R.id.tv_logistics_company);
        logisticsCodeText = (TextView) findViewById(R.id.tv_logistics_code);

        // Each RecyclerView gets its own LinearLayoutManager, because one layout manager can be
        // attached to only one RecyclerView. The horizontal orientation makes each image group
        // scroll sideways.
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        designRecyclerView = (RecyclerView) findViewById(R.id.rv_design);
        designRecyclerView.setLayoutManager(llm);
        designAdapter = new OrderDetailPicAdadpter(this, designImages, null, false, true);
        designRecyclerView.setAdapter(designAdapter);

        patternRecyclerView = (RecyclerView) findViewById(R.id.rv_pattern);
        LinearLayoutManager llm2 = new LinearLayoutManager(this);
        llm2.setOrientation(LinearLayoutManager.HORIZONTAL);
        patternRecyclerView.setLayoutManager(llm2);
        patternAdapter = new OrderDetailPicAdadpter(this, patternImages, null, false, true);
        patternRecyclerView.setAdapter(patternAdapter);

        massRecyclerView = (RecyclerView) findViewById(R.id.rv_mass);
        LinearLayoutManager llm3 = new LinearLayoutManager(this);
        llm3.setOrientation(LinearLayoutManager.HORIZONTAL);
        massRecyclerView.setLayoutManager(llm3);
        massAdapter = new OrderDetailPicAdadpter(this, massImages, null, false, true);
        massRecyclerView.setAdapter(massAdapter);

        findViewById(R.id.tv_plan_detail).setOnClickListener(this);
        findViewById(R.id.tv_design_detail).setOnClickListener(this);
        findViewById(R.id.tv_pattern_detail).setOnClickListener(this);
        findViewById(R.id.tv_mass_detail).setOnClickListener(this);

        // logo
        ImageView logoIV = (ImageView) findViewById(R.id.iv_logo);
        // The launcher icon is decoded from resources and passed through ImageUtils.toRoundBitmap
        // before it is displayed.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_dingyoupin_launcher);
        Bitmap roundBitmap = ImageUtils.toRoundBitmap(bitmap);
        logoIV.setImageBitmap(roundBitmap);
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response){
        String orderDetailStr = response.get();
        NoopLogger.log("order detail="+orderDetailStr);
        HttpRespBean http;
        // The body is parsed into the generic HttpRespBean envelope first. If that parse returns
        // null, nothing happens: no toast and no detail. Code 1 means success, and its result
        // string holds the order detail JSON; any other code shows a failure toast.
        http = JsonUtils.parseObject(this, orderDetailStr, HttpRespBean.class);
        if (http != null) {
            switch (http.getCode()) {
                case 1:
                    // If this parse fails, orderDetail stays null and showDetail leaves the screen
                    // unchanged.
                    orderDetail = JsonUtils.parseObject(this, http.getResult(), HistoryOrderDetailBean.class);
                    showDetail();
                    break;
                default:
                    Toast.makeText(this, "加载订单详情失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    /**
     * Copies orderDetail into the views. Text fields are set directly, so a null field shows as
     * empty text. Both completeTimeText and massCompleteTimeText show complete_time.
     */
    private void showDetail(){
        if(orderDetail!=null){

            projectNameText.setText(orderDetail.need_name);
            completeTimeText.setText(orderDetail.complete_time);
            orderIdText.setText(orderDetail.order_num);
            planCompleteTimeText.setText(orderDetail.fanganqueren_time);
            designCompleteTimeText.setText(orderDetail.designqueren_time);
            patternCompleteTimeText.setText(orderDetail.yangpinqueren_time);
            massCompleteTimeText.setText(orderDetail.complete_time);

            // The logistics block is written only when dahuo_wuliu exists; otherwise the two
            // TextViews keep their layout text. String concatenation turns a null tracking_name or
            // tracking_number into the text null after the label.
            if(orderDetail.dahuo_wuliu!=null){
                logisticsCompanyText.setText(companyLabel+orderDetail.dahuo_wuliu.tracking_name);
                logisticsCodeText.setText(trackingNumberLabel+orderDetail.dahuo_wuliu.tracking_number);
            }

            // Each image group is appended only when its list is non-null and non-empty, so a
            // missing group leaves its row empty. Appending without clearing relies on showDetail
            // running once per activity, which holds because onCreate sends a single request.
            if(orderDetail.design!=null){
                if(orderDetail.design.design_image!=null&& ! orderDetail.design.design_image.isEmpty()){
                    designImages.addAll(orderDetail.design.design_image);
                    designAdapter.notifyDataSetChanged();
                }
            }

            // The pattern row shows the contract images of dayang_hetong, and the mass row below
            // shows those of dahuo_hetong, both with the same null and empty checks.
            if(orderDetail.dayang_hetong!=null){
                if(orderDetail.dayang_hetong.contract_image!=null&& ! orderDetail.dayang_hetong.contract_image.isEmpty()){
                    patternImages.addAll(orderDetail.dayang_hetong.contract_image);
                    patternAdapter.notifyDataSetChanged();
                }
            }

            if(orderDetail.dahuo_hetong!=null){
                if(orderDetail.dahuo_hetong.contract_image!=null&& ! orderDetail.dahuo_hetong.contract_image.isEmpty()){
                    massImages.addAll(orderDetail.dahuo_hetong.contract_image);
                    massAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {

    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            // Every detail screen receives the same order id under orderid, with isOld set to
            // true.
            case R.id.tv_plan_detail:
                Intent intent = new Intent(this, PlanCheckActivity.class);
                intent.putExtra("orderid",orderId);
                intent.putExtra("isOld",true);
                startActivity(intent);
                break;
            case R.id.tv_design_detail:
                Intent intent2 = new Intent(this,DesignCheckActivity.class);
                intent2.putExtra("isOld",true);
                intent2.putExtra("orderid",orderId);
                startActivity(intent2);
                break;
            case R.id.tv_pattern_detail:
                Intent intent4 = new Intent(this, PatternListActivity.class);
                intent4.putExtra("orderid", orderId);
                intent4.putExtra("isOld",true);
                startActivity(intent4);
                break;
            case R.id.tv_mass_detail:
                Intent intent3 = new Intent(this, MassListActivity.class);
                intent3.putExtra("orderid", orderId);
                intent3.putExtra("isOld",true);
                startActivity(intent3);
                break;
        }
    }

    /**
     * The paired MobclickAgent.onResume and onPause calls bracket each period in which this screen
     * is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

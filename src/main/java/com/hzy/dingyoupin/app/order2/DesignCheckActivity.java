/*
 * Loads one order's design detail, lists its goods, and lets the user approve or reject the design
 * or phone or chat with support. onCreate sets up the list and sends request 10 for the detail.
 * onSucceed routes each reply by its request code: 10 fills the list and decides which bottom
 * buttons show, 20 is the approval reply and 30 the rejection reply, and both of those lead to
 * MainActivity on success. The pass and refuse buttons only send once designDetail has been set by
 * a reply to request 10, because both requests need its id. Tapping a picture in a row opens
 * BrowsePicsActivity at that picture.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.DesignCheckAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.plan.MyOrdersDivider;
import com.hzy.dingyoupin.bean.DesignBean2;
import com.hzy.dingyoupin.bean.GoodsBean3;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class DesignCheckActivity extends Activity implements View.OnClickListener, DesignCheckAdapter.PicClickListener, DesignCheckAdapter.DesignListener, OnResponseListener<String> {
    /**
     * Built with this activity as DesignListener and then given it as PicClickListener, so picture
     * taps come back to onPicClick.
     */
    private DesignCheckAdapter adapter;
    /**
     * Shared with the adapter and always changed in place before notifyDataSetChanged; assigning a
     * new list would detach it from the adapter.
     */
    List<GoodsBean3> goodsList = new ArrayList<>();
    private TextView refuseButton;
    private TextView passButton;
    private TextView contactButton2;
    /**
     * Null until a reply to request 10 with code 1 parses; pass and refuse check it before
     * sending.
     */
    private DesignBean2 designDetail;
    /**
     * True for historical orders, which never show the bottom action area.
     */
    private boolean oldOrder;
    private View bottomZone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_design_check_2);

        RecyclerView rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        MyOrdersDivider divider = new MyOrdersDivider(this, LinearLayoutManager.VERTICAL);
        rv.addItemDecoration(divider);

        // Three empty beans give the list three rows before the detail arrives; every outcome of
        // request 10 clears them.
        goodsList.add(new GoodsBean3());
        goodsList.add(new GoodsBean3());
        goodsList.add(new GoodsBean3());
        adapter = new DesignCheckAdapter(this, goodsList, this);
        adapter.setPicClickListener(this);
        rv.setAdapter(adapter);

        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        passButton = findViewById(R.id.tv_pass);
        passButton.setOnClickListener(this);
        refuseButton = findViewById(R.id.tv_refuse);
        refuseButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        contactButton2 = findViewById(R.id.tv_contact_cm2);
        contactButton2.setOnClickListener(this);
        bottomZone = findViewById(R.id.rl_bottom_zone);

        // Falls back to -1 when the caller gives no order id, which is still sent as the string
        // "-1".
        final int orderId = getIntent().getIntExtra("orderid", -1);
        // DesignPhaseActivity does not put this extra, so orders opened from there count as not
        // old.
        oldOrder = getIntent().getBooleanExtra("isOld", false);
        String token = TokenStore.getToken(this);
        // Request code 10 marks the detail fetch in onSucceed and onFailed.
        new DypApi(this).getDesignDetail(10, "" + orderId, token, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_pass:
                // The approval request needs designDetail.id, so nothing is sent before the detail
                // has loaded; until then only a loading toast shows.
                if (designDetail != null) {
                    PassAcquireDialog passDialog = new PassAcquireDialog();
                    passDialog.setTexts("您确认通过本次设计吗", "请详细确认产品的设计图，我们将根据您的确认信息为您定制产品，感谢您的支持", "确定", "再改改");
                    passDialog.setListener(new PassAcquireDialog.PassAcquireListener() {
                        @Override
                        public void onSubmit() {
                            String token = TokenStore.getToken(DesignCheckActivity.this);
                            // The token is read again when the user confirms; request code 20
                            // sends the reply to the 20 branch of onSucceed.
                            new DypApi(DesignCheckActivity.this).acknowledgeDesign(20, "" + designDetail.id, token, DesignCheckActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    passDialog.show(getFragmentManager(), "");
                } else {
                    Toast.makeText(this, "设计详情加载中", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_chat:
                new RongImHelper(this).openConversationList();
                break;
            case R.id.tv_contact_cm:
            case R.id.tv_contact_cm2:
                new PhoneDialogLauncher().showPhoneDialog(this);
                break;
            case R.id.tv_refuse:
                if (designDetail != null) {
                    RefuseDesignDialog refuseDialog = new RefuseDesignDialog();
                    refuseDialog.setListener(new RefuseDesignDialog.RefuseDesignListener() {
                        @Override
                        public void onSubmit() {
                            String token = TokenStore.getToken(DesignCheckActivity.this);
                            // Request code 30 sends the reply to the 30 branch of onSucceed; the
                            // id goes in as it is here, while acknowledgeDesign gets it as a
                            // string.
                            new DypApi(DesignCheckActivity.this).replyDesignService(30, designDetail.id, token, DesignCheckActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    refuseDialog.show(getFragmentManager(), "");
                } else {
                    Toast.makeText(this, "设计详情加载中", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        // Only codes 10, 20 and 30 are handled; any other code is ignored.
        switch (what) {
            case 10:
                final String responseJson = response.get();
                NoopLogger.log("design detail=" + responseJson);
                final HttpRespBean httpRespBean = JsonUtils.parseObject(this, responseJson, HttpRespBean.class);
                // An unparseable reply clears the list, placeholder rows included, without a
                // message.
                if (httpRespBean == null) {
                    goodsList.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Code 1 means success; any other code clears the list and shows a failure
                    // toast.
                    switch (httpRespBean.getCode()) {
                        case 1:
                            designDetail = JsonUtils.parseObject(this, httpRespBean.getResult(), DesignBean2.class);
                            // A detail with no goods shows as empty, but designDetail stays set,
                            // so pass and refuse still send.
                            if (designDetail == null || designDetail.goods_list == null || designDetail.goods_list.isEmpty()) {
                                goodsList.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(this, "设计详情为空", Toast.LENGTH_SHORT).show();
                            } else {
                                goodsList.clear();
                                goodsList.addAll(designDetail.goods_list);
                                adapter.notifyDataSetChanged();
                                //历史订单不显示底部操作区
                                if (oldOrder) {
                                    bottomZone.setVisibility(View.GONE);
                                } else {
                                    // itemCount is the static size of the last phase list that
                                    // DesignPhaseActivity loaded, and three phases hide the bar
                                    // just as an old order does. Otherwise status 1 keeps the bar
                                    // and hides only the second contact button, and any other
                                    // status hides the whole bar.
                                    if (DesignPhaseActivity.itemCount == 3) {
                                        bottomZone.setVisibility(View.GONE);
                                    } else {
                                        if (designDetail.status == 1) {
                                            contactButton2.setVisibility(View.GONE);
                                        } else {
                                            bottomZone.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                            break;
                        default:
                            goodsList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(this, "获取设计详情失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            case 30:
                final String responseJson2 = response.get();
                NoopLogger.log("refuse design resp=" + responseJson2);
                final HttpRespBean httpRespBean30 = JsonUtils.parseObject(this, responseJson2, HttpRespBean.class);
                // In this branch and in 20, a reply that does not parse gives the user no
                // feedback.
                if (httpRespBean30 != null) {
                    switch (httpRespBean30.getCode()) {
                        case 1:
                            //提交修改成功
                            DesignModifyingDialog designModifyingDialog = new DesignModifyingDialog();
                            // Going to MainActivity waits for the user to confirm this dialog
                            // instead of happening at once.
                            designModifyingDialog.setListener(new DesignModifyingDialog.DesignModifyingListener() {
                                @Override
                                public void onConfirm() {
                                    final Intent intent = new Intent(DesignCheckActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                            designModifyingDialog.show(getFragmentManager(), "");
                            break;
                        default:
                            Toast.makeText(this, "拒绝设计失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            case 20:
                final String json = response.get();
                HttpRespBean httpRespBean20 = JsonUtils.parseObject(this, json, HttpRespBean.class);
                if (httpRespBean20 != null) {
                    switch (httpRespBean20.getCode()) {
                        case 1:
                            Toast.makeText(DesignCheckActivity.this, "通过设计成功", Toast.LENGTH_SHORT).show();
                            // finish is not called here, so this screen is not closed by the
                            // navigation.
                            startActivity(new Intent(DesignCheckActivity.this, MainActivity.class));
                            break;
                        default:
                            Toast.makeText(DesignCheckActivity.this, "通过设计失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failure shows the timeout message whatever the cause; only the detail fetch also
        // clears the list so the placeholder rows go away.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        switch (what) {
            case 10:
                goodsList.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onPicClick(List<String> picUrls, int currentClickPos) {
        final Intent intent = new Intent(this, BrowsePicsActivity.class);
        // The cast needs the list handed over by the adapter to be an ArrayList; the extra names
        // match what BrowsePicsActivity reads.
        intent.putStringArrayListExtra("contractPicUrlList", (ArrayList<String>) picUrls);
        intent.putExtra("selectedPosition", currentClickPos);
        startActivity(intent);
    }

}

/*
 * Loads one order's plan, lists its goods, and lets the customer remove goods, accept the plan or
 * ask for changes. onCreate sends the detail request, and the response decides whether goods are
 * deletable and which bottom buttons are enabled; the isOld extra and PlanPhaseActivity.phaseCount
 * also feed that decision. Deletions go through DeleteGoodsDialog into onConfirm, which records
 * the id in deletedGoodsIds and drops the row, and refusing sends those ids. All three requests
 * share this activity as their listener and are told apart in onSucceed by request codes 10, 20
 * and 30.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PlanCheckAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.PhoneCallDialog;
import com.hzy.dingyoupin.app.plan.RecycleViewDivider2;
import com.hzy.dingyoupin.bean.GoodsBean3;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.PlanBean2;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class PlanCheckActivity extends Activity implements View.OnClickListener, PlanCheckAdapter.OnPlanCheckClickListener, DeleteGoodsDialog.DeleteGoodsListener, OnResponseListener<String> {
    /**
     * The adapter is built on this same list, so rows change by clearing or filling it here and
     * then calling notifyDataSetChanged.
     */
    List<GoodsBean3> goodsList = new ArrayList<>();
    private PlanCheckAdapter adapter;
    private TextView totalCostView;
    /**
     * Stays null until the detail request succeeds with code 1. The pass and refuse buttons check
     * it and show a loading toast while it is null.
     */
    private PlanBean2 plan;
    /**
     * Read from the isOld extra, default false. When true, the plan is shown read-only whatever
     * its status.
     */
    private boolean isOld;
    private TextView descriptionView;
    private TextView refuseButton;
    private TextView passButton;
    private View bottomZone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_check2);
        RecyclerView listView = (RecyclerView) findViewById(R.id.rv_plan_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.addItemDecoration(new RecycleViewDivider2(this, layoutManager.getOrientation()));
        // Two empty items give the list rows before the response arrives. Most detail outcomes
        // replace or clear them, but a code of 4000 leaves them.
        goodsList.add(new GoodsBean3());
        goodsList.add(new GoodsBean3());
        adapter = new PlanCheckAdapter(this, goodsList, this);
        listView.setAdapter(adapter);

        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_chat).setOnClickListener(this);
        refuseButton = (TextView) findViewById(R.id.tv_refuse);
        refuseButton.setOnClickListener(this);
        passButton = (TextView) findViewById(R.id.tv_pass);
        passButton.setOnClickListener(this);

        totalCostView = (TextView) findViewById(R.id.tv_total_cost);
        // A missing extra gives -1, which is still sent as the order id.
        int orderId = getIntent().getIntExtra("orderid", -1);
        // currentUser must be set before this screen opens, and its id is sent as a string.
        int userId = UserSession.currentUser.id;
        isOld = getIntent().getBooleanExtra("isOld", false);
        descriptionView = (TextView) findViewById(R.id.tv_plan_description);
        bottomZone = findViewById(R.id.rl_bottom_zone);
        String token = TokenStore.getToken(this);
        // Request code 10 must match the case that fills the list in onSucceed.
        new DypApi(this).getCustomerPlanDetail(10, orderId, "" + userId, token, this);
    }

    // Comma-separated ids of the goods removed from the plan
    StringBuilder deletedGoodsIds = new StringBuilder();
    /**
     * Set by onItemClick just before the delete dialog opens. onConfirm reads it, so a confirm
     * only has a target after a delete click.
     */
    GoodsBean3 selectedGoods;

    @Override
    public void onItemClick(int viewId, GoodsBean3 bean) {
        switch (viewId) {
            case R.id.tv_delete_goods:
                // The dialog's callbacks carry no arguments, so remembering the bean here is how
                // onConfirm knows which item to remove.
                selectedGoods = bean;
                DeleteGoodsDialog dialog = new DeleteGoodsDialog();
                // The activity also implements the listener, so onAttach would assign this same
                // object. Either way, the clicks reach onConfirm and onCancel below.
                dialog.setListener(this);
                dialog.show(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_contact_cm:
                String phone = "";
                // Reading through currentUser.custom throws if either is null. That case and an
                // empty number each stop with a toast instead of opening the call dialog.
                try {
                    phone = UserSession.currentUser.custom.phone;
                } catch (Exception e) {
                    Toast.makeText(this, "获取客户经理号码失败", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(this, "客户经理号码为空", Toast.LENGTH_SHORT).show();
                    break;
                }
                PhoneCallDialog dialog = new PhoneCallDialog();
                Bundle args = new Bundle();
                args.putString("phoneNum", UserSession.currentUser.custom.phone);
                dialog.setArguments(args);
                dialog.show(getFragmentManager(), "");
                break;
            case R.id.iv_chat:
                RongImHelper imHelper = new RongImHelper(this);
                imHelper.openConversationList();
                break;
            case R.id.tv_pass:
                if (plan != null) {
                    PassAcquireDialog passDialog = new PassAcquireDialog();
                    passDialog.setTexts("方案我已知悉确定，无需修改", "", "确认通过", "再看一遍");
                    passDialog.setListener(new PassAcquireDialog.PassAcquireListener() {
                        @Override
                        public void onSubmit() {
                            String token = TokenStore.getToken(PlanCheckActivity.this);
                            // plan.order_id is sent as a string, and the reply is handled under
                            // case 20 of onSucceed.
                            new DypApi(PlanCheckActivity.this).acknowledgeProgramme(20, plan.id, plan.order_id + "", token, PlanCheckActivity.this);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    passDialog.show(getFragmentManager(), "");
                } else {
                    Toast.makeText(this, "方案详情加载中", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_refuse:
                if (plan != null) {
                    RefusePlanDialog refuseDialog = new RefusePlanDialog();
                    refuseDialog.setListener(new RefusePlanDialog.RefusePlanListener() {
                        @Override
                        public void onSubmit() {
                            String token = TokenStore.getToken(PlanCheckActivity.this);
                            // Sends the ids collected by onConfirm, such as "5,8", or an empty
                            // string when nothing was deleted. The reply is handled under case 30.
                            new DypApi(PlanCheckActivity.this).submitServiceReply(30, plan.id, deletedGoodsIds.toString(), token, PlanCheckActivity.this);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    refuseDialog.show(getFragmentManager(), "");
                } else {
                    Toast.makeText(this, "方案详情加载中", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onConfirm() {
        // The first id is appended bare and later ones get a leading comma, so deleting items 5
        // then 8 builds "5,8" with no trailing separator.
        if (deletedGoodsIds.length() == 0) {
            deletedGoodsIds.append(selectedGoods.id);
        } else {
            deletedGoodsIds.append("," + selectedGoods.id);
        }
        // The removal only changes the local list. The server learns of it through the ids sent
        // when the plan is refused.
        adapter.removeGoods(selectedGoods);
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what) {
            case 10:
                String json = response.get();
                NoopLogger.log("plan detail=" + json);
                HttpRespBean resp = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
                if (resp != null) {
                    switch (resp.getCode()) {
                        case 1:
                            // A null plan, or a missing or empty goods_list, falls to the else
                            // branch, which clears the list and toasts.
                            plan = JsonUtils.parseObject(this, resp.getResult(), PlanBean2.class);
                            if (plan != null && plan.goods_list != null && !plan.goods_list.isEmpty()) {
                                goodsList.clear();
                                goodsList.addAll(plan.goods_list);
                                // Both isOld and a phase count of 3 show the plan read-only.
                                // Deletion is off, the bottom zone keeps its layout height, and
                                // the buttons are not touched.
                                if (isOld) {
                                    adapter.setDeletable(false);
                                    adapter.notifyDataSetChanged();
                                    // The total is prefixed with the U+00A5 currency sign, so a
                                    // total of 120 shows as ¥120.
                                    totalCostView.setText("\u00a5" + plan.total);
                                    descriptionView.setText(plan.detail);
                                } else {
                                    // phaseCount is a static set by PlanPhaseActivity's last
                                    // successful load. If that screen never loaded it stays 0,
                                    // which lands in the else branch.
                                    if (PlanPhaseActivity.phaseCount == 3) {
                                        adapter.setDeletable(false);
                                        adapter.notifyDataSetChanged();
                                        totalCostView.setText("\u00a5" + plan.total);
                                        descriptionView.setText(plan.detail);
                                    } else {
                                        // Letting the bottom zone wrap its content is what exposes
                                        // the pass and refuse buttons for an editable plan.
                                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomZone.getLayoutParams();
                                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                        bottomZone.setLayoutParams(params);
                                        // Status 0 makes goods undeletable and leaves the buttons
                                        // untouched. Status 1 enables refuse alone when the total
                                        // is 0 and both buttons when it is positive. Any other
                                        // status, or a negative total, changes no button.
                                        if (plan.status == 0) {
                                            adapter.setDeletable(false);
                                        } else if (plan.status == 1) {
                                            if (plan.total == 0) {
                                                refuseButton.setEnabled(true);
                                                refuseButton.setBackgroundResource(R.mipmap.bg_orange);
                                            } else if (plan.total > 0) {
                                                passButton.setBackgroundResource(R.mipmap.bg_blue);
                                                passButton.setEnabled(true);
                                                refuseButton.setBackgroundResource(R.mipmap.bg_orange);
                                                refuseButton.setEnabled(true);
                                            }
                                        }
                                        adapter.notifyDataSetChanged();
                                        totalCostView.setText("\u00a5" + plan.total);
                                        descriptionView.setText(plan.detail);
                                    }
                                }
                            } else {
                                goodsList.clear();
                                adapter.notifyDataSetChanged();
                                Toast.makeText(this, "商品列表为空", Toast.LENGTH_SHORT).show();
                            }
                            break;
                        // Code 4000 leaves the list and views as they are, with no toast.
                        case 4000:
                            break;
                        default:
                            // Any other code empties the list and shows the server's message.
                            goodsList.clear();
                            adapter.notifyDataSetChanged();
                            Toast.makeText(this, resp.getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                } else {
                    goodsList.clear();
                    adapter.notifyDataSetChanged();
                }
                break;
            case 20:
                // A reply that does not parse shows nothing.
                HttpRespBean resp2 = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
                if (resp2 != null) {
                    switch (resp2.getCode()) {
                        case 1:
                            Toast.makeText(this, "通过方案成功", Toast.LENGTH_SHORT).show();
                            // On success, MainActivity is opened without finishing this screen.
                            startActivity(new Intent(this, MainActivity.class));
                            break;
                        default:
                            Toast.makeText(this, "通过方案失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
            case 30:
                String json30 = response.get();
                NoopLogger.log("refuse plan resp=" + json30);
                HttpRespBean resp3 = JsonUtils.parseObject(this, json30, HttpRespBean.class);
                if (resp3 != null) {
                    switch (resp3.getCode()) {
                        case 1:
                            // On success, PlanModifyingDialog is shown, and its onKnow opens
                            // MainActivity.
                            PlanModifyingDialog dialog = new PlanModifyingDialog();
                            dialog.setListener(new PlanModifyingDialog.PlanModifyingListener() {
                                @Override
                                public void onKnow() {
                                    Intent intent = new Intent(PlanCheckActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });
                            dialog.show(getFragmentManager(), "");
                            break;
                        default:
                            Toast.makeText(this, "修改方案失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failed request shows the timeout toast. Only the detail request (10) also clears
        // the list, so a failed pass or refuse leaves the screen as it was.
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
}

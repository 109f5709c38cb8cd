/*
 * Shows the goods of a bulk order for receipt, loads them from the server once in onCreate, and
 * leads on to signing. The reply arrives in onSucceed or onFailed on this same activity, and every
 * outcome there rewrites goodsList and then calls notifyDataSetChanged. The confirm button opens a
 * PassAcquireDialog whose submit starts MassAcceptBySignatureActivity with the same order id. Row
 * buttons reported through onGoodsAction open logistics tracking or an after-sales request for one
 * item.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.MassAcceptAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.my.ApplyAfterSalesServiceActivity;
import com.hzy.dingyoupin.app.plan.RecycleViewDivider2;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.MassListBean;
import com.hzy.dingyoupin.helper.PhoneDialogLauncher;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * 大货签收
 */
public class MassAcceptActivity extends Activity implements View.OnClickListener, MassAcceptAdapter.OnGoodsActionListener, OnResponseListener<String> {

    /**
     * Backs the RecyclerView and starts with two empty beans. Both onSucceed and onFailed clear it
     * before anything else is shown, so those two rows last only until the reply comes.
     */
    List<GoodsBeanForPatternList> goodsList = new ArrayList<>();
    private MassAcceptAdapter adapter;
    private int orderId;
    /**
     * Set from the reply's id only when that reply carries at least one goods item; otherwise it
     * keeps its last value, which is 0 at first.
     */
    int massListId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mass_accept);
        findViewById(R.id.tv_contact_cm).setOnClickListener(this);
        findViewById(R.id.tv_confirm_receive).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        RecyclerView rv = (RecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.addItemDecoration(new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL));
        goodsList.add(new GoodsBeanForPatternList());
        goodsList.add(new GoodsBeanForPatternList());
        adapter = new MassAcceptAdapter(this, goodsList, this);
        rv.setAdapter(adapter);

        // A missing extra gives -1, which is still sent as the string "-1"; an id of 57 goes out
        // as "57". The same value is passed on to the signature and after-sales pages.
        orderId = getIntent().getIntExtra("orderid", -1);

        String token = TokenStore.getToken(this);
        DypApi api = new DypApi(this);
        // The activity passes itself as the listener, so the OnResponseListener<String> overrides below handle the
        // outcome.
        api.confirmMassContract(10, orderId + "", token, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_contact_cm:
                new PhoneDialogLauncher().showPhoneDialog(this);
                break;
            case R.id.tv_confirm_receive:
                // Receipt is confirmed through a dialog first. Only its submit button moves on,
                // and cancel leaves the user on this page.
                PassAcquireDialog dialog = new PassAcquireDialog();
                dialog.setTexts("您确定收货吗", "", "验收签字", "取消");
                dialog.setListener(new PassAcquireDialog.PassAcquireListener() {
                    @Override
                    public void onSubmit() {
                        // This activity is not finished, so going back from the signature page
                        // returns here.
                        Intent i = new Intent(MassAcceptActivity.this, MassAcceptBySignatureActivity.class);
                        i.putExtra("orderid", orderId);
                        startActivity(i);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
                dialog.show(getFragmentManager(), "");
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        NoopLogger.log("mass accept massList=" + response.get());
        HttpRespBean ret = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        // A reply that cannot be parsed empties the list without any message.
        if (ret == null) {
            goodsList.clear();
            adapter.notifyDataSetChanged();
            return;
        }

        switch (ret.getCode()) {
            case 1: {
                MassListBean massListBean = JsonUtils.parseObject(this, ret.getResult(), MassListBean.class);
                if (massListBean != null) {
                    // The break inside this block leaves the whole switch, so the empty-list toast
                    // below runs only when the bean is null or has no goods.
                    if (massListBean.goods_list != null && !massListBean.goods_list.isEmpty()) {
                        massListId = massListBean.id;
                        goodsList.clear();
                        goodsList.addAll(massListBean.goods_list);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
                Toast.makeText(this, "商品列表为空", Toast.LENGTH_SHORT).show();
                goodsList.clear();
                adapter.notifyDataSetChanged();
                break;
            }
            // Any code other than 1 is treated as a load failure.
            default:
                goodsList.clear();
                adapter.notifyDataSetChanged();
                Toast.makeText(this, "加载商品列表失败", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every transport failure shows the timeout text, whatever the cause, and also empties the
        // list.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
        goodsList.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onGoodsAction(int btnId, GoodsBeanForPatternList goodsInfo) {
        switch (btnId) {
            case R.id.tv_look_logistics: {
                Intent i = new Intent(this, LogisticsActivity2.class);
                // The logistics page needs the item's purchase-list id and its tracking number.
                i.putExtra("caigouListId", goodsInfo.caigou_list_id);
                i.putExtra("logisticsCode", goodsInfo.tracking_number);
                startActivity(i);
                break;
            }
            case R.id.tv_apply_after_service: {
                Intent i = new Intent(this, ApplyAfterSalesServiceActivity.class);
                // The whole bean is sent along, so GoodsBeanForPatternList must be Serializable or
                // Parcelable for this putExtra call to compile.
                i.putExtra("goodsBean", goodsInfo);
                i.putExtra("mass_list_id", goodsInfo.id);
                i.putExtra("orderid", orderId);
                startActivity(i);
                break;
            }
        }
    }
}

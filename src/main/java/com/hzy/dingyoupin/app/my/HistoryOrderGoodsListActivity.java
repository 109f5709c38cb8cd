/*
 * Lists the goods in one order's mass contract so the user can start an after-sales request for a
 * single item. onCreate sets up a vertical RecyclerView over goodsList and then sends
 * confirmMassContract for the order id from the intent. onSucceed unwraps the HttpRespBean, parses
 * a MassListBean and replaces goodsList with its goods_list. Tapping the after-sales action on a
 * row opens ApplyAfterSalesServiceActivity for that item.
 */
package com.hzy.dingyoupin.app.my;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.MassGoodsListAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.MassListBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class HistoryOrderGoodsListActivity extends Activity implements View.OnClickListener, MassGoodsListAdapter.OnItemClickListener, MassGoodsListAdapter.OnItemActionListener,OnResponseListener<String>{

    /**
     * orderId comes from the intent and is forwarded to the after-sales screen. massListId is set
     * from the parsed MassListBean on each successful load.
     */
    private int orderId, massListId;
    List<GoodsBeanForPatternList> goodsList = new ArrayList<>();
    private MassGoodsListAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_order_goods_list);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The divider uses a transparent shape drawable, so it adds spacing between rows without
        // drawing a visible line.
        DividerItemDecoration lineDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        lineDecoration.setDrawable(getResources().getDrawable(R.drawable.shape_line_transparent));
        recyclerView.addItemDecoration(lineDecoration);
        // The activity is passed both to the constructor and to setClickListener, so it serves as
        // the item-action and the item-click listener; item clicks do nothing.
        adapter = new MassGoodsListAdapter(this, goodsList, this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.iv_back).setOnClickListener(this);

        // A missing extra gives -1, which is sent as the string "-1".
        orderId = getIntent().getIntExtra("orderid", -1);
        String token = TokenStore.getToken(this);
        DypApi api = new DypApi(this);
        // The request is sent after the adapter is attached, so onSucceed can notify the adapter
        // whenever the response arrives.
        api.confirmMassContract(10, "" + orderId, token, this);
    }

    @Override
    public void onItemClick(int position, GoodsBeanForPatternList bean) {

    }

    @Override
    public void onItemAction(int actionId, GoodsBeanForPatternList bean) {
        // Only the after-sales action is handled. The item's own id goes out as mass_list_id, and
        // the whole bean goes out as goodsBean, which compiles only because
        // GoodsBeanForPatternList is Serializable or Parcelable.
        switch (actionId) {
            case R.id.tv_apply_after_service:
                Intent intent = new Intent(this, ApplyAfterSalesServiceActivity.class);
                intent.putExtra("orderid", orderId);
                intent.putExtra("mass_list_id", bean.id);
                intent.putExtra("goodsBean",bean);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onStart(int what) {

    }

    @Override
    public void onSucceed(int what, Response<String> response) {
        String str = response.get();
        NoopLogger.log("history order goods list="+str);
        HttpRespBean http;
        // A null envelope from JsonUtils.parseObject ends handling silently. Code 1 is success,
        // and any other code shows the load-failure toast.
        http = JsonUtils.parseObject(this, str, HttpRespBean.class);
        if (http != null) {
            switch (http.getCode()) {
                case 1:
                    MassListBean massListBean = JsonUtils.parseObject(this, http.getResult(), MassListBean.class);
                    // The list is replaced only when the bean and its goods_list are non-null and
                    // non-empty. Clearing first keeps a repeated load from duplicating rows. An
                    // empty or unparsable result keeps the current rows and shows a toast instead.
                    if(massListBean!=null&&massListBean.goods_list!=null&& !massListBean.goods_list.isEmpty()) {
                        massListId=massListBean.id;
                        goodsList.clear();
                        goodsList.addAll(massListBean.goods_list);
                        adapter.notifyDataSetChanged();
                    }else Toast.makeText(this, "商品列表为空", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(this, "加载商品列表失败", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Any transport failure, not only a timeout, shows the network_timeout string.
        Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

}

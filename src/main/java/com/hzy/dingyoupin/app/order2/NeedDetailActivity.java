/*
 * Loads a customer design detail for an order and shows it in one of two layouts, chosen by the
 * "type" field of the result. onCreate sets up a grid of example image URLs and a vertical goods
 * list, then requests getCustomerDesignDetail with request code 10. onSucceed parses the response
 * envelope and reads type from the result. For "1" it hides the detail section and fills the
 * remark and goods from an OrderDetailBean. For "0" it shows the section with the remark and
 * example images from a NeedDetailBean. Tapping an example image opens BrowsePicsActivity at that
 * index with the full URL list, and onResume and onPause report the screen to MobclickAgent.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.GoodsInCartAdapter;
import com.hzy.dingyoupin.adapter.NeedPicAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.plan.MyOrdersDivider;
import com.hzy.dingyoupin.bean.GoodsBean2;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.NeedDetailBean;
import com.hzy.dingyoupin.bean.OrderDetailBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NeedDetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, OnResponseListener<String> {
    /**
     * Shared with exampleAdapter and passed whole to the picture browser; it is only appended to,
     * never replaced.
     */
    List<String> exampleImages=new ArrayList<>();
    /**
     * Shared with goodsAdapter; filled only for type "1" results.
     */
    List<GoodsBean2> goodsList=new ArrayList<>();
    private NeedPicAdapter exampleAdapter;
    private TextView descView;
    private GridView exampleGrid;
    /**
     * Detail section, hidden for type "1" and shown for type "0".
     */
    private View detailLayout;
    private GoodsInCartAdapter goodsAdapter;
    private TextView remarkView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan_detail_in_order);
        exampleGrid= (GridView) findViewById(R.id.gv);
        exampleAdapter=new NeedPicAdapter(this,exampleImages);
        exampleGrid.setAdapter(exampleAdapter);
        exampleGrid.setOnItemClickListener(this);
        descView= (TextView) findViewById(R.id.tv_need_desc);

        // -1 when the "orderid" extra is missing; sent to the server as a string.
        int orderid=getIntent().getIntExtra("orderid",-1);
        detailLayout=findViewById(R.id.ll_need_detail);
        RecyclerView recyclerView= (RecyclerView) findViewById(R.id.rv_goods_list);
        LinearLayoutManager manager=new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new MyOrdersDivider(this,manager.getOrientation()));
        goodsAdapter=new GoodsInCartAdapter(this,goodsList,null,false);
        recyclerView.setAdapter(goodsAdapter);

        remarkView= (TextView) findViewById(R.id.tv_order_remark);
        findViewById(R.id.iv_back).setOnClickListener(this);
        String token= TokenStore.getToken(this);
        new DypApi(this).getCustomerDesignDetail(10,""+orderid,token,this);
    }

    @Override
    public void onStart(int i) {

    }

    @Override
    public void onSucceed(int i, Response<String> response) {

        String ret=response.get();
        Log.i("info","need detail resp="+ret);
        HttpRespBean respBean= null;
        try {
            // A fastjson exception shows the data-error toast and ends handling.
            respBean = JSON.parseObject(ret,HttpRespBean.class);
        } catch (Exception e) {
            Toast.makeText(this,"数据出错",Toast.LENGTH_SHORT).show();
            return;
        }
        // Only code 1 is handled; any other code leaves the screen empty with no message.
        switch (respBean.getCode()){
            case 1:
                String result=respBean.getResult();
                String type=null;
                // The type is read with org.json before choosing a bean; getString throws when the
                // key is missing, which shows the toast and skips both layouts.
                try {
                    JSONObject json=new JSONObject(result);
                    type=json.getString("type");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(this,"数据出错",Toast.LENGTH_SHORT).show();
                    break;
                }
                // getString never returns null, so the string switch is safe from a null type;
                // values other than "1" and "0" change nothing.
                switch (type){
                    case "1":
                        detailLayout.setVisibility(View.GONE);
                        OrderDetailBean orderDetailBean= null;
                        try {
                            // The same result string is parsed a second time, now as the full
                            // order detail.
                            orderDetailBean = JSON.parseObject(respBean.getResult(), OrderDetailBean.class);
                        } catch (Exception e) {
                            Toast.makeText(this,R.string.data_error,Toast.LENGTH_SHORT).show();
                            return;
                        }
                        remarkView.setText(orderDetailBean.remark);
                        if(orderDetailBean.good_list!=null && !orderDetailBean.good_list.isEmpty()){
                            // Goods are appended, not replaced; onCreate sends the detail request
                            // once.
                            goodsList.addAll(orderDetailBean.good_list);
                            goodsAdapter.notifyDataSetChanged();
                        }
                        break;
                    case "0":
                        detailLayout.setVisibility(View.VISIBLE);
                        // JsonUtils yields null on a parse failure, and in that case the section
                        // is shown but stays empty.
                        NeedDetailBean detailBean= JsonUtils.parseObject(this,respBean.getResult(),NeedDetailBean.class);
                        if(detailBean!=null){
                            descView.setText(detailBean.remark);
                            if(detailBean.example_image!=null && !detailBean.example_image.isEmpty()){
                                exampleImages.addAll(detailBean.example_image);
                                exampleAdapter.notifyDataSetChanged();
                            }

                        }
                        break;
                }

                break;
        }
    }

    @Override
    public void onFailed(int i, Response<String> response) {

    }

    @Override
    public void onFinish(int i) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking needs onResume and onPause to be called as a pair.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent intent=new Intent(this,BrowsePicsActivity.class);
        // The cast holds because exampleImages is created as an ArrayList and never reassigned.
        intent.putStringArrayListExtra("contractPicUrlList", (ArrayList<String>) exampleImages);
        // Grid positions match exampleImages indexes because the grid adapter is built on the same
        // list.
        intent.putExtra("selectedPosition", position);
        startActivity(intent);
    }
}

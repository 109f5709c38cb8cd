/*
 * Search screen for plans and products. On creation it requests the user's search history and
 * shows it as tappable tags. Pressing the editor action, or tapping a tag, sends a search whose
 * kind comes from searchType, which the selected tab sets. Every network reply arrives at the one
 * onSucceed/onFailed pair and is told apart by its what code: 10 for history, 20 for search, 30
 * for history deletion. Search results are copied into the plans or goods list that the matching
 * adapter was built over, and that adapter is then set on the single RecyclerView.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import co.lujun.androidtagview.TagContainerLayout;
import co.lujun.androidtagview.TagView;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PlanListAdapter;
import com.hzy.dingyoupin.adapter.SearchResultProductAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.bean.GoodsBean;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.PlanBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.TokenStore;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements TabLayout.OnTabSelectedListener, View.OnClickListener, View.OnFocusChangeListener, View.OnLongClickListener, TextView.OnEditorActionListener, TagView.OnTagClickListener, PlanListAdapter.OnPlanClickListener, OnResponseListener<String> {

    private TabLayout tabLayout;
    //搜索记录
    private View recordLayout;
    private EditText searchInput;
    //历史搜索
    private TagContainerLayout tagContainer;
    private RecyclerView resultList;
    private List<String> searchRecords;
    //查询结果
    private PlanListAdapter planAdapter;
    private SearchResultProductAdapter productAdapter;
    private View noResultView;
    //0  方案  1  产品
    int searchType = 1;

    /**
     * These lists are handed to the adapters in onCreate and are only ever cleared and refilled.
     * Replacing the list objects would cut the adapters off from new results.
     */
    List<PlanBean> plans = new ArrayList<>();
    List<GoodsBean> goods = new ArrayList<>();

    private DypApi requester;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_plan_or_product);

        searchInput = findViewById(R.id.et_content);
        searchInput.setOnEditorActionListener(this);
        searchInput.setOnFocusChangeListener(this);
        searchInput.setOnClickListener(this);

        requester = new DypApi(this);

        findViewById(R.id.iv_back).setOnClickListener(this);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addOnTabSelectedListener(this);
        tagContainer = findViewById(R.id.tagContainerLayout);
        tagContainer.setOnTagClickListener(this);
        tagContainer.setOnLongClickListener(this);

        resultList = findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        resultList.setLayoutManager(layoutManager);
        // A 3 dp light-gray line under each result row.
        resultList.addItemDecoration(new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL, Color.LTGRAY, 3));

        planAdapter = new PlanListAdapter(this, plans, this);
        productAdapter = new SearchResultProductAdapter(this, goods, new ProductClickHandler());

        String token = TokenStore.getToken(this);
        // What code 10 routes the reply to the history branch of onSucceed. The user id is turned
        // into a string by concatenating it with an empty string.
        requester.getSearchHistory(10, "" + UserSession.getCurrentUserId(), token, this);

        noResultView = findViewById(R.id.rl_no_search_result);
        recordLayout = findViewById(R.id.ll_search_record);

        findViewById(R.id.iv_delete).setOnClickListener(this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // An exact match on the tab's visible text. Renaming a tab in the layout would silently
        // stop it from changing searchType.
        switch (tab.getText().toString()) {
            case "产品":
                searchType = 1;
                break;

            case "案例":
                searchType = 0;
                break;

            default:
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    private List<PlanBean> parsePlans(String json) {
        return JSON.parseArray(json, PlanBean.class);
    }

    private List<GoodsBean> parseGoods(String json) {
        return JSON.parseArray(json, GoodsBean.class);
    }

    /**
     * Opens the plan detail screen, passing the tapped plan's id as the "planId" extra.
     */
    @Override
    public void onPlanClick(int position, PlanBean bean) {
        Intent intent = new Intent(this, PlanDetail2Activity.class);
        intent.putExtra("planId", bean.id);
        startActivity(intent);
    }

    @Override
    public void onStart(int whatAction) {

    }

    @Override
    public void onSucceed(int whatAction, Response<String> response) {
        // One listener serves all three requests, so each branch must match the what code its
        // request was sent with.
        switch (whatAction) {
            case 10:
                Log.i("info", "search record ok resp=" + response.get());
                HttpRespBean ret0 = JsonUtils.parseObject(SearchActivity.this, response.get(), HttpRespBean.class);
                if (ret0 != null) {
                    switch (ret0.getCode()) {
                        case 1:
                            // History is shown only when the code is 1 and the list is non-empty.
                            // Otherwise recordLayout keeps whatever visibility it already had.
                            searchRecords = JsonUtils.parseList(this, ret0.getResult(), String.class);
                            if (searchRecords != null && !searchRecords.isEmpty()) {
                                recordLayout.setVisibility(View.VISIBLE);
                                tagContainer.setTags(searchRecords);
                            }
                            break;

                        default:
                            break;
                    }
                }
                break;
            case 20:
                Log.i("info", "search ok resp=" + response.get());
                HttpRespBean ret = JsonUtils.parseObject(SearchActivity.this, response.get(), HttpRespBean.class);
                if (ret == null) {
                    break;
                }
                // searchType is read when the reply arrives. The tab selected at that moment, not
                // at send time, decides which bean type the result is parsed as.
                switch (searchType) {
                    case 0:
                        List<PlanBean> foundPlans = parsePlans(ret.getResult());
                        // An empty or unparsable plan result only shows the no-result view. The
                        // plans list and the current adapter are left as they were.
                        if (foundPlans != null && !foundPlans.isEmpty()) {
                            noResultView.setVisibility(View.GONE);
                            plans.clear();
                            plans.addAll(foundPlans);
                            // Setting the adapter again rebinds the RecyclerView to the refilled
                            // list, so no separate change notification is sent.
                            resultList.setAdapter(planAdapter);
                        } else {
                            noResultView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case 1:
                        List<GoodsBean> foundGoods = parseGoods(ret.getResult());
                        if (foundGoods != null && !foundGoods.isEmpty()) {
                            noResultView.setVisibility(View.GONE);
                            goods.clear();
                            goods.addAll(foundGoods);
                            resultList.setAdapter(productAdapter);
                        } else {
                            // Unlike the plan branch, an empty product result clears the list and
                            // rebinds it, so no stale products remain behind the no-result view.
                            goods.clear();
                            resultList.setAdapter(productAdapter);
                            noResultView.setVisibility(View.VISIBLE);
                        }
                }
                break;
            case 30:
                Log.i("info", "search record ok resp=" + response.get());
                HttpRespBean ret1 = JsonUtils.parseObject(SearchActivity.this, response.get(), HttpRespBean.class);
                if (ret1 != null) {
                    switch (ret1.getCode()) {
                        case 1:
                            Toast.makeText(this, "删除搜索记录成功", Toast.LENGTH_SHORT).show();
                            // After a successful deletion, the history panel is hidden and
                            // emptied. This also makes the input's click handler stop re-showing
                            // it, because the tag container then has no children.
                            recordLayout.setVisibility(View.GONE);
                            tagContainer.setTags(new ArrayList<String>());
                            break;

                        default:
                            Toast.makeText(this, ret1.getMessage(), Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            default:
        }
    }

    @Override
    public void onFailed(int whatAction, Response<String> response) {
        // Every failure is logged. Only search (20) and deletion (30) show a timeout toast, so a
        // failed history load (10) passes silently.
        Log.i("info", "search fail resp=" + response.get());
        switch (whatAction) {
            case 20:
                Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                break;
            case 30:
                Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(int whatAction) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_content:
                // Uses the tag container's child count as the test for whether any history is
                // loaded.
                if (tagContainer.getChildCount() > 0) {
                    recordLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.iv_delete:
                String token = TokenStore.getToken(this);
                // Deletion goes through a new DypApi rather than requester. The reply still
                // returns to this activity under what code 30.
                new DypApi(this).destroyKeywords(30, token, this);
                break;
            default:
        }
    }

    @Override
    public void onTagClick(int position, String text) {
        // Hides history, shows the tag text in the input, and searches with what code 20. The
        // second argument is 0 here, while the editor action passes 1.
        recordLayout.setVisibility(View.GONE);
        searchInput.setText(text);
        requester.searchProducts(20, 0, text, searchType, "" + UserSession.currentUser.getId(), this);
    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }

    @Override
    public boolean onLongClick(View view) {
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus toggles only the tag container. The surrounding recordLayout is shown and hidden
        // by the click, search and reply paths.
        if (hasFocus) {
            tagContainer.setVisibility(View.VISIBLE);
        } else {
            tagContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        //搜索
        recordLayout.setVisibility(View.GONE);
        // Every action id and key event reaching this listener runs a search, and returning true
        // consumes it. An empty query is sent as an empty string.
        String query = searchInput.getText().toString();
        requester.searchProducts(20, 1, query, searchType, "" + UserSession.getCurrentUserId(), this);
        return true;
    }

    /**
     * 产品点击事件
     */
    class ProductClickHandler implements SearchResultProductAdapter.OnGoodsClickListener {

        @Override
        public void onGoodsClick(GoodsBean bean) {
            // Opens the goods detail screen, passing the tapped product's id as the "goodsId"
            // extra.
            Intent intent = new Intent(SearchActivity.this, GoodsDetailsActivity.class);
            intent.putExtra("goodsId", bean.id);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The tracking agent's resume call is paired with the pause call in onPause, so each
        // visible period of the screen is reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}

/*
 * Paged list of success cases with pull-to-refresh and load-more. onCreate loads page 1. The
 * refresh handler either resets page to 1 or increments it, then requests that page. onSucceed
 * replaces the list for page 1 and appends for any other page, then notifies the adapter. The
 * shared page field also decides in onFinish which refresh indicator to stop, so it must not
 * change while a request is in flight.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.SuccessPlanListAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.SuccessPlanBean;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class SuccessPlanListActivity extends Activity implements TabLayout.OnTabSelectedListener, View.OnClickListener, SuccessPlanListAdapter.OnSuccessPlanClickListener, OnResponseListener<String> {

    private TwinklingRefreshLayout refreshLayout;
    private SuccessPlanListAdapter adapter;
    /**
     * Starts at 1 to match the initial request, so the first onFinish calls finishRefreshing.
     */
    int page = 1;
    /**
     * The adapter's backing list, filled in place by onSucceed.
     */
    List<SuccessPlanBean> plans = new ArrayList<SuccessPlanBean>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_plan_list);

        findViewById(R.id.iv_back).setOnClickListener(this);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tkrefreshLayout);
        refreshLayout.setOnRefreshListener(new RefreshHandler());

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The two-argument divider: 5 dp, white.
        recyclerView.addItemDecoration(new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL));
        adapter = new SuccessPlanListAdapter(this, plans, this);
        recyclerView.setAdapter(adapter);

        new DypApi(this).getSuccessCases(10, 1, this);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSuccessPlanClick(int position, SuccessPlanBean bean) {
        // Opens the detail screen with the tapped case's detail value as the "detail" extra.
        Intent intent = new Intent(this, SuccessPlanDetailActivity.class);
        intent.putExtra("detail", bean.detail);
        startActivity(intent);
    }

    @Override
    public void onStart(int whatAction) {

    }

    @Override
    public void onSucceed(int whatAction, Response<String> response) {
        // The what code is not checked, because every request this screen sends is a success-case
        // page.
        NoopLogger.log("success plans=" + response.get());
        HttpRespBean respBean = JsonUtils.parseObject(this, response.get(), HttpRespBean.class);
        if (respBean != null) {
            switch (respBean.getCode()) {
                case 1:
                    List<SuccessPlanBean> result = JsonUtils.parseList(this, respBean.getResult(), SuccessPlanBean.class);
                    // An empty or unparsable page changes nothing. After a load-more, page stays
                    // advanced, so the next load-more asks for the page after it.
                    if (result != null && !result.isEmpty()) {
                        // Page 1 replaces the list instead of appending, which is how a
                        // pull-to-refresh drops stale rows.
                        if (page == 1) {
                            plans.clear();
                        }
                        plans.addAll(result);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Failures show nothing. The indicator is still stopped in onFinish, which runs after success
     * or failure.
     */
    @Override
    public void onFailed(int whatAction, Response<String> response) {

    }

    @Override
    public void onFinish(int whatAction) {
        // Stops whichever indicator matches the page that was just requested. For example, after
        // one load-more, page is 2, so finishLoadmore is called.
        if (page == 1) {
            refreshLayout.finishRefreshing();
        } else {
            refreshLayout.finishLoadmore();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            default:
        }
    }

    class RefreshHandler extends RefreshListenerAdapter {
        @Override
        public void onRefresh(TwinklingRefreshLayout refreshLayout) {
            super.onRefresh(refreshLayout);
            // Resets to the first page before requesting, so onSucceed clears the list and
            // onFinish stops the refresh indicator.
            page = 1;
            new DypApi(SuccessPlanListActivity.this).getSuccessCases(10, page, SuccessPlanListActivity.this);
        }

        @Override
        public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
            super.onLoadMore(refreshLayout);
            // Advances before the request is sent, so the reply and onFinish both see the new page
            // number.
            page++;
            new DypApi(SuccessPlanListActivity.this).getSuccessCases(10, page, SuccessPlanListActivity.this);
        }
    }
}

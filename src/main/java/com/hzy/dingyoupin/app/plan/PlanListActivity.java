/*
 * Builds the tab list with a "全部" entry (id 0) first, followed by any sub-types passed in the
 * intent, and hides the tabs when that entry is the only one. A tab switch, a pull-to-refresh and
 * a load-more all change the same pageNum and typeId, and each sends getCategoryDetail with a new
 * listWhat. The reply handlers read pageNum to decide whether to replace the plans and end a
 * refresh, or to append and end a load-more. A tapped plan opens PlanDetail2Activity with its id.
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
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.PlanListAdapter2;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.bean.IndustrySubTypeBean;
import com.hzy.dingyoupin.bean.PlanBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists an industry's plans, filtered by a sub-type tab and paged by pull-to-refresh and
 * load-more. Each list request takes the next tag, so only the reply to the latest one is shown.
 */
public class PlanListActivity extends Activity implements TabLayout.OnTabSelectedListener, View.OnClickListener,PlanListAdapter2.OnPlan2ClickListener,OnResponseListener<JSONObject> {

	private TabLayout tabLayout;
	private TwinklingRefreshLayout refreshLayout;
	private PlanListAdapter2 listAdapter;
	/**
	 * Tabs are added in list order, so tab position i maps to subTypes index i, and index 0 is the
	 * entry with id 0.
	 */
	private List<IndustrySubTypeBean> subTypes;

	DypApi requester = null;
	private String industryId;// 表示行业id
	/**
	 * Refreshes and tab switches reset it to 1, each load-more adds 1, and a failed load-more
	 * takes it back by 1.
	 */
	int pageNum = 1;// 表示当前请求的页码
	public static int selectedIndex = -1;
	List<PlanBean> plans = new ArrayList<>();
	/**
	 * The value 0 stands for the "全部" entry; it is set on each tab switch so later refreshes and
	 * load-mores keep the same filter.
	 */
	int typeId = 0;
	/**
	 * The tag of the latest list request. A reply under an older tag answers a request that a tab
	 * switch, refresh or load-more has replaced.
	 */
	int listWhat = 10;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_industry_plan_list);

		// This must run before setupTabs, because setupTabs uses the tabLayout field that it
		// assigns.
		initViews();
		requester = new DypApi(this);

		Intent intent = getIntent();
		industryId = intent.getStringExtra("industryId");
		String industryName = intent.getStringExtra("industryName");
		((TextView) findViewById(R.id.tv_title)).setText(industryName);

		// The result is null when the extra is absent, and then only the "全部" tab exists.
		List<IndustrySubTypeBean> subTypesFromIndex = (List<IndustrySubTypeBean>) intent
				.getSerializableExtra("subTypes");

		IndustrySubTypeBean allType = new IndustrySubTypeBean();
		allType.class_name = "全部";
		allType.id = 0;

		subTypes = new ArrayList<>();
		subTypes.add(allType);

		if (subTypesFromIndex != null && !subTypesFromIndex.isEmpty()) {
			subTypes.addAll(subTypesFromIndex);
		}

		setupTabs();

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_plan_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		final RecycleViewDivider2 divider = new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(divider);

		listAdapter = new PlanListAdapter2(this, plans, this);
		recyclerView.setAdapter(listAdapter);

		// 加载第一页
		requester.getCategoryDetail(++listWhat, industryId, typeId, pageNum, this);

		findViewById(R.id.iv_chat).setOnClickListener(this);
	}

	/**
	 * tabs添加（subTypes至少有两个以上）如果subTypes为null或只有一个“全部”项，那么直接隐藏tabLayout
	 */
	private void setupTabs() {
		// subTypes always holds at least the "全部" entry here, so a size of 1 means there are no
		// sub-types to choose from.
		if (subTypes != null && subTypes.size() != 1) {
			int len = subTypes.size();
			tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
			// 设置指示器颜色
			tabLayout.setSelectedTabIndicatorColor(getResources().getColor(android.R.color.holo_blue_dark));
			// 设置指示器高度
			tabLayout.setSelectedTabIndicatorHeight((int) getResources().getDimension(R.dimen.tagIndicatorHeight));

			tabLayout.addOnTabSelectedListener(this);

			// 设置tabs内容
			for (int i = 0; i < len; i++) {
				String tabName = subTypes.get(i).class_name;
				tabLayout.addTab(tabLayout.newTab().setText(tabName));
			}
		} else {// 不要上面的Tab
			tabLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * 初始化各个布局项
	 */
	private void initViews() {
		refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.tkrefreshLayout);
		refreshLayout.setOnRefreshListener(new RefreshListener());

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_plan_list);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(manager);
		final RecycleViewDivider2 divider = new RecycleViewDivider2(this, LinearLayoutManager.VERTICAL);
		recyclerView.addItemDecoration(divider);
		// This placeholder adapter, built with a null list, is replaced by the real adapter in
		// onCreate.
		recyclerView.setAdapter(new PlanListAdapter2(this, null, this));

		tabLayout = (TabLayout) findViewById(R.id.tabLayout);

		findViewById(R.id.iv_back).setOnClickListener(this);
	}

	// 下拉刷新、加载更多
	class RefreshListener extends RefreshListenerAdapter {

		@Override
		public void onRefresh(TwinklingRefreshLayout refreshLayout) {
			super.onRefresh(refreshLayout);
			// A refresh goes back to page 1 but keeps the current typeId filter.
			pageNum = 1;
			requester.getCategoryDetail(++listWhat, industryId, typeId, pageNum, PlanListActivity.this);
			NoopLogger.log("onRefresh");
		}

		@Override
		public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
			super.onLoadMore(refreshLayout);
			// The page number is raised before the request; for example, it goes from 2 to 3 and
			// the request asks for page 3 under a new tag.
			pageNum++;
			requester.getCategoryDetail(++listWhat, industryId, typeId, pageNum, PlanListActivity.this);
			NoopLogger.log("onLoadMore pageNum=" + pageNum);
		}

	}

	@Override
	public void onStart(int what) {
	}

	@Override
	public void onSucceed(int what, Response<JSONObject> response) {
		// Only the reply to the latest list request is handled: older ones were replaced.
		switch (what == listWhat ? 10 : -1) {
			case 10 :
				JSONObject object = response.get();
				try {
					// A missing "code", "result" or "programme" key throws JSONException, and the
					// catch only prints the trace.
					int code = object.getInt("code");// 1表示成功

					if (code == 1) {
						JSONObject jsonObject = object.getJSONObject("result");
						String planDataJsonString = jsonObject.getString("programme");
						List<PlanBean> datas = JsonUtils.parseList(this, planDataJsonString, PlanBean.class);

						// pageNum decides which gesture to finish: finishRefreshing() ends a refresh and
						// finishLoadmore() ends a load-more. Page 1 also clears the old plans.
						if (pageNum == 1) {
							plans.clear();
							refreshLayout.finishRefreshing();
						} else {
							// 加载更多
							refreshLayout.finishLoadmore();
						}
						if (datas != null && !datas.isEmpty()) {
							plans.addAll(datas);
						}
						// The adapter is notified even when no data came back, so a cleared page 1
						// shows an empty list.
						listAdapter.notifyDataSetChanged();
					} else if (pageNum == 1) {
						refreshLayout.finishRefreshing();
					} else {
						// The failed page is asked for again by the next load-more.
						pageNum--;
						refreshLayout.finishLoadmore();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	public void onFailed(int what, Response<JSONObject> response) {
		// A failure for a replaced request is ignored, so it changes neither pageNum nor the
		// gesture.
		if (what != listWhat) {
			return;
		}
		Toast.makeText(this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
		// The gesture is finished the same way as on success, so the indicator does not keep
		// spinning. A failed page is asked for again by the next load-more.
		if (pageNum == 1) {
			refreshLayout.finishRefreshing();
		} else {
			// For example, a load-more that moved pageNum from 2 to 3 and then failed puts it back
			// to 2, so the next load-more asks for page 3 again.
			pageNum--;
			refreshLayout.finishLoadmore();
		}
	}

	@Override
	public void onFinish(int what) {
	}

	@Override
	public void onTabSelected(TabLayout.Tab tab) {
		int position = tab.getPosition();
		// The tab position indexes subTypes directly, because the tabs were added in list order.
		IndustrySubTypeBean selectedType = subTypes.get(position);

		// 加载对应分类下的数据
		pageNum = 1;
		// The new filter is stored before the request, so later refreshes and load-mores keep it.
		typeId = selectedType.getId();
		requester.getCategoryDetail(++listWhat, industryId, selectedType.getId(), pageNum, this);
		NoopLogger.log("ontabSeleted pageNum=" + pageNum);
	}

	@Override
	public void onTabUnselected(TabLayout.Tab tab) {
	}

	@Override
	public void onTabReselected(TabLayout.Tab tab) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_back :
				finish();
				break;
			case R.id.iv_chat:
				RongImHelper rongImHelper = new RongImHelper(this);
				rongImHelper.openConversationList();
				break;
		}
	}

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

	@Override
	public void onPlanClick(int position, PlanBean plan) {
		// PlanDetail2Activity reads only the "planId" extra from this intent.
		Intent intent = new Intent(this, PlanDetail2Activity.class);
		intent.putExtra("planId", plan.id);
		intent.putExtra("programmeName", plan.programme_name);
		startActivity(intent);
	}

}

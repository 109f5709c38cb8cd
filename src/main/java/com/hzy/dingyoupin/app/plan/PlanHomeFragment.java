/*
 * Builds the plan home screen: a vertical list whose header holds an auto-playing image carousel
 * and a horizontal industry strip, with plan rows below it. Each of the three responses is parsed
 * as an envelope. Only when its code is 1 and the inner list is non-empty does it fill the
 * carousel or replace a list an adapter already holds, followed by a notify. Scrolling adds up the
 * vertical offset and uses it to fade in the title bar background, capped at 125. Taps on
 * industries, plans, the search box and the conversation icon each open another screen.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.IndustryListAdapter2;
import com.hzy.dingyoupin.adapter.PlanListAdapter2;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.app.my.LoginActivity;
import com.hzy.dingyoupin.bean.BannerBean;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.IndustryBean;
import com.hzy.dingyoupin.bean.PlanBean;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home screen for plans: a banner and a row of industries sit in the list header above the hot
 * plans. Results for all three come back through onSucceed, keyed by request code.
 */
public class PlanHomeFragment extends Fragment implements View.OnClickListener, OnResponseListener<String>, OnBannerListener {

    /**
     * Only used so onFinish can end a refresh; both pull-to-refresh and load-more are turned off
     * in onCreateView.
     */
    private TwinklingRefreshLayout refreshLayout;
    private PlanListAdapter2 planAdapter;
    private View titleBar;
    private IndustryListAdapter2 industryAdapter;
    /**
     * Hidden only once a non-empty industry list has been shown.
     */
    private View industryMask;//行业取消显示蒙版

    /**
     * This same list object is handed to industryAdapter, so onSucceed must change it in place
     * rather than reassign it. It holds one placeholder entry until the industry response arrives.
     */
    List<IndustryBean> industries = new ArrayList<>();
    /**
     * Shared by reference with planAdapter in the same way as industries.
     */
    List<PlanBean> plans = new ArrayList<>();
    private Banner bannerView;
    /**
     * Running total of every dy the list reports; scrolling down 300 and back up 300 returns it to
     * 0.
     */
    int scrollOffset = 0;
    /**
     * Divisor in the alpha formula; because it equals 255 the computed alpha is simply the offset
     * in pixels.
     */
    int scrollRange = 255;

    public PlanHomeFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each call receives this fragment as its listener, so results come back through
        // onSucceed, onFailed and onFinish.
        DypApi dypApi = new DypApi(getActivity());
        // The codes 10, 20 and 30 must match the cases in onSucceed. The handlers there write to
        // views and adapters that are assigned in onCreateView.
        dypApi.getBanners(10, this);
        dypApi.getCategories(20, this);
        dypApi.getHotProgrammes(30, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        ((LinearLayout) rootView.findViewById(R.id.iv_search)).setOnClickListener(this);
        rootView.findViewById(R.id.iv_conversation_list).setOnClickListener(this);

        titleBar = rootView.findViewById(R.id.rl_titlebar);
        // Starts fully transparent to match a scroll offset of 0.
        setTitleBarAlpha(0);

        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.tkrefreshLayout);
        // With both gestures off the layout acts only as a container.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setEnableRefresh(false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        //设置item之间的间隔
        RecycleViewDivider2 divider = new RecycleViewDivider2(
                getActivity(), layoutManager.getOrientation());
        recyclerView.addItemDecoration(divider);
        planAdapter = new PlanListAdapter2(getActivity(), plans, new PlanClickListener());

        // Inflated without a parent, so the root's XML layout params are not applied.
        View headerView = inflater.inflate(R.layout.header_home_list, null);
        bannerView = (Banner) headerView.findViewById(R.id.banner_ads);
        industryMask = headerView.findViewById(R.id.view_industry_list_mask);
        int screenWidth = DisplayUtils.getScreenWidth(getActivity());
        // Height is a quarter of the screen width, e.g. 1080 px wide gives a 270 px tall strip.
        // These params assume the banner sits inside a LinearLayout.
        bannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                screenWidth / 4));
        //设置banner样式
        bannerView.setBannerStyle(5);
        //设置banner动画效果
        bannerView.setBannerAnimation(Transformer.Default);
        //设置自动轮播，默认为true
        bannerView.setDelayTime(3000);
        bannerView.isAutoPlay(true);
        bannerView.setIndicatorGravity(6);
        bannerView.setOnBannerListener(this);


        RecyclerView industryRv = (RecyclerView) headerView.findViewById(R.id.rv_industry_list);
        LinearLayoutManager industryLayoutManager = new LinearLayoutManager(getActivity());
        industryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        industryRv.setLayoutManager(industryLayoutManager);
        // Placeholder so the strip has one item before the response arrives; case 20 clears it
        // away.
        IndustryBean tabBean = new IndustryBean();
        tabBean.setClass_name("aaa");
        industries.add(tabBean);
        industryAdapter = new IndustryListAdapter2(getActivity(), industries, new IndustryClickListener());
        industryRv.setAdapter(industryAdapter);

        // The header is set on the adapter before the adapter is attached to the list.
        planAdapter.setHeaderView(headerView);
        recyclerView.setAdapter(planAdapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollOffset += dy;
                // With range 255 the float math reduces to alpha = scrollOffset, e.g. an offset of
                // 80 gives 80 and an offset of 400 gives 400, which setTitleBarAlpha then clamps.
                int alpha = (int) (scrollOffset * 1.0f / scrollRange * 255.0f);
                setTitleBarAlpha(alpha);
            }
        });
        return rootView;
    }

    /**
     * Caps the background alpha at 125, e.g. 400 becomes 125. Values below 125 pass through
     * unchanged.
     */
    private void setTitleBarAlpha(int alpha) {
        if (alpha>=125) {
            titleBar.getBackground().setAlpha(125);
        } else {
            titleBar.getBackground().setAlpha(alpha);
        }
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * All three cases follow the same pattern: parse the envelope and act only on code 1. A null
     * envelope, another code, or a null or empty inner list leaves the screen as it was.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        switch (what){
            case 10:
                Log.i("info", "req sucess,banner pic response="+response.get());
                String bannersStr = response.get();
                // A null result from the parser skips the whole case.
                HttpRespBean respBean = JsonUtils.parseObject(getActivity(), bannersStr, HttpRespBean.class);
                if (respBean != null) {
                    switch (respBean.getCode()) {
                        case 1:
                            List<BannerBean> banners = JsonUtils.parseList(getActivity(), respBean.getResult(), BannerBean.class);
                            if (banners != null && !banners.isEmpty()) {
                                // One empty title per banner keeps the title list the same size as
                                // the image list, e.g. 3 banners give 3 empty titles.
                                List<String> titles = new ArrayList<>();
                                for (int i=0; i<banners.size(); i++) {
                                    titles.add("");
                                }
                                bannerView.setBannerTitles(titles);
                                // The BannerBean objects themselves are passed as images;
                                // BannerImageLoader casts each one back to BannerBean.
                                bannerView.setImages(banners);
                                bannerView.setImageLoader(new BannerImageLoader());
                                // Called only after titles, images and the loader are set.
                                bannerView.start();
                            }
                            break;
                    }
                }
                break;
            case 20:
                Log.i("info", "req industry list sucess,response="+response.get());
                String industryListStr = response.get();
                HttpRespBean respBeanIndustry = JsonUtils.parseObject(getActivity(), industryListStr, HttpRespBean.class);
                if (respBeanIndustry != null) {
                    switch (respBeanIndustry.getCode()) {
                        case 1:
                            List<IndustryBean> industriesNew = JsonUtils.parseList(getActivity(), respBeanIndustry.getResult(), IndustryBean.class);
                            if (industriesNew != null && !industriesNew.isEmpty()) {
                                // Sorted ascending by priority before being shown.
                                Collections.sort(industriesNew, new PriorityComparator());
                                // Clear and addAll on the shared list, so the adapter sees the new
                                // items; this also drops the placeholder.
                                industries.clear();
                                industries.addAll(industriesNew);
                                industryAdapter.notifyDataSetChanged();
                                // An empty or failed response leaves the mask visible.
                                industryMask.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
                break;
            case 30:
                NoopLogger.log("hot Plan list=" + response.get());
                String hotPlansStr = response.get();
                HttpRespBean respBeanHotPlan = JsonUtils.parseObject(getActivity(), hotPlansStr, HttpRespBean.class);
                if (respBeanHotPlan != null) {
                    switch (respBeanHotPlan.getCode()) {
                        case 1:
                            List<PlanBean> plansNew = JsonUtils.parseList(getActivity(), respBeanHotPlan.getResult(), PlanBean.class);
                            if (plansNew != null && !plansNew.isEmpty()) {
                                // Replaced in place for the adapter's sake; an empty result keeps
                                // the previous plans.
                                plans.clear();
                                plans.addAll(plansNew);
                                planAdapter.notifyDataSetChanged();
                            }
                            break;
                        default:

                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Failures are only logged; nothing retries and no view changes.
        Log.i("info", "req fail,response="+response.get()+"-resp exception="+response.getException());
    }

    @Override
    public void onFinish(int what) {
        // refreshLayout is null until onCreateView runs. Any exception from finishRefreshing() is discarded.
        if (refreshLayout != null) {
            try {
                // Runs after each of the three requests ends.
                refreshLayout.finishRefreshing();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Banner taps have no effect.
     */
    @Override
    public void OnBannerClick(int position) {

    }

    class IndustryClickListener implements IndustryListAdapter2.OnIndustryClickListener{
        @Override
        public void onItemClick(int industryId, IndustryBean industry) {
            // A value of 0 opens SuccessPlanListActivity with no extras. Any other value opens
            // PlanListActivity with the industry's id as a string, its name and its sub-classes.
            switch (industryId) {
                case 0:
                    Intent jumpIntent = new Intent(getActivity(), SuccessPlanListActivity.class);
                    startActivity(jumpIntent);
                    break;
                default:
                    Intent intent = new Intent(getActivity(), PlanListActivity.class);
                    intent.putExtra("industryId", industry.getId() + "");
                    intent.putExtra("industryName", industry.getClass_name());
                    // The cast requires the object returned by getClasses to implement
                    // Serializable, or a ClassCastException is thrown.
                    intent.putExtra("subTypes", (Serializable) industry.getClasses());
                    startActivity(intent);
                    break;
            }
        }
    }

    class PlanClickListener implements PlanListAdapter2.OnPlan2ClickListener {
        @Override
        public void onPlanClick(int position, PlanBean plan) {
            Intent intent = new Intent(getActivity(), PlanDetail2Activity.class);
            // The detail screen receives only the plan's id.
            intent.putExtra("planId", plan.id);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_conversation_list:
                // Only the private conversation type is placed in the map given to RongIM.
                Map<String, Boolean> supportedConversations = new HashMap<>();
                supportedConversations.put(Conversation.ConversationType.PRIVATE.getName(), false);
                RongIM.getInstance().startConversationList(getActivity(), supportedConversations);
                break;
            case R.id.iv_cart:
                // When login is needed, opens the login screen with startNormal set to false and
                // shows a toast; otherwise the tap does nothing.
                if (UserSession.needLogin) {
                    Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                    loginIntent.putExtra("startNormal", false);
                    startActivity(loginIntent);
                    Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Loads each carousel image with Glide, using the BannerBean that was passed as the image
     * object.
     */
    private class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, View imageView) {
            loadImage(context, path, (ImageView) imageView);
        }

        public  void loadImage(Context context, Object obj, ImageView imageView) {

            // The image path is the bean's banner_image appended to a fixed prefix.
            String picPath = "http://static.images.example" + ((BannerBean) obj).banner_image;
            // Skips loading when the fragment has no activity, since Glide.with needs one here.
            if (getActivity() != null) {
                Glide.with(getActivity()).load(picPath).into(imageView);
            }
        }
    }

    //自定义优先级比较器
    class PriorityComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareByPriority((IndustryBean) o1, (IndustryBean) o2);
        }

        //从小到大排序
        public int compareByPriority(IndustryBean i1, IndustryBean i2) {
            // A negative result puts i1 first, e.g. priorities 1 and 3 give -2, so priority 1
            // comes before 3.
            return i1.getPriority() - i2.getPriority();
        }
    }
}

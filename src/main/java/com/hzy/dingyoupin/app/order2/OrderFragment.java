/*
 * Shows the signed-in user's ongoing orders and the steps of the one selected. Each onResume
 * requests the order list with the session user id and stored token and shows a progress dialog,
 * which onSucceed or onFailed take down. A code-1 reply refills the horizontal order list, and
 * showOrder then fills the step grid, time, latest-state text and progress image for the order at
 * selectedIndex. Tapping an order card, a grid step or the detail icon uses currentOrder to launch
 * a phase or detail activity carrying its id. The grid's row height is measured once in
 * onGlobalLayout and handed to the step adapter on every display.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.adapter.OrderListAdapter;
import com.hzy.dingyoupin.adapter.OrderStepAdapter;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.bean.OnGoingOrderBean2;
import com.hzy.dingyoupin.bean.OrderStepBean;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.hzy.dingyoupin.util.TokenStore;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment implements TabLayout.OnTabSelectedListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, OrderListAdapter.OnOrderClickListener, OnResponseListener<String> {
    /**
     * Step rows of the displayed order; showOrder clears and refills this same list in place and
     * then notifies stepAdapter, which was built over it.
     */
    List<OrderStepBean> steps = new ArrayList<>();
    private GridView stepGrid;
    private OrderStepAdapter stepAdapter;
    /**
     * Position of the chosen order in the list. It survives reloads, so each successful refresh
     * re-selects the same position, but only if the new list still has that many entries.
     */
    int selectedIndex = 0;
    /**
     * Backing list for orderAdapter, replaced in place by onSucceed only when a reply holds at
     * least one order.
     */
    List<OnGoingOrderBean2> orders = new ArrayList<>();
    private OrderListAdapter orderAdapter;
    /**
     * Static, so it is shared by every instance of this fragment; onTabSelected stores the
     * displayed order's step count here when that order has steps.
     */
    static  int stepCount=-1;
    /**
     * Order whose details are on screen, set by onSucceed and onOrderClick and read by showOrder,
     * onItemClick and openDetail; it stays null until one of the first two sets it.
     */
    private OnGoingOrderBean2 currentOrder;
    private ImageView progressImage;
    private View cancelOrderLayout;
    private ProgressDialog progressDialog;
    private TextView timeView;
    private TextView latestStepView;
    private View detailView;
    private View noOrderLayout;
    private View persistentTimeView;

    public OrderFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        View v = inflater.inflate(R.layout.fragment_order_2, container, false);
        RecyclerView list = (RecyclerView) v.findViewById(R.id.rv_order_list);
        // Orders scroll sideways, and the adapter receives this fragment as its order-click
        // listener.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        list.setLayoutManager(layoutManager);
        orderAdapter = new OrderListAdapter(getActivity(), orders, this);
        list.setAdapter(orderAdapter);

        stepGrid = (GridView) v.findViewById(R.id.gv);
        // Registered while the grid has no size yet; onGlobalLayout measures it and then removes
        // this listener.
        stepGrid.getViewTreeObserver().addOnGlobalLayoutListener(this);
        stepAdapter = new OrderStepAdapter(getActivity(), steps);
        stepAdapter.setGridView(stepGrid);
        stepGrid.setAdapter(stepAdapter);
        stepGrid.setOnItemClickListener(this);

        progressImage = (ImageView) v.findViewById(R.id.iv_order_progress);
        // The progress image, cancel text, detail and chat views all route to onClick, which tells
        // them apart by view id.
        progressImage.setOnClickListener(this);

        cancelOrderLayout = v.findViewById(R.id.ll_cancel_order);
        v.findViewById(R.id.tv_cancel_order).setOnClickListener(this);
        timeView = (TextView) v.findViewById(R.id.tv_time);
        latestStepView = (TextView) v.findViewById(R.id.tv_lastest_step);
        detailView = v.findViewById(R.id.iv_detail);
        detailView.setOnClickListener(this);
        v.findViewById(R.id.iv_chat).setOnClickListener(this);
        noOrderLayout = v.findViewById(R.id.rl_no_order);
        persistentTimeView = v.findViewById(R.id.tv_persistent_time);
        return v;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reads the user from the static session, so a user must already be set whenever this
        // screen resumes.
        int userid = UserSession.currentUser.id;
        String token = TokenStore.getToken(getActivity());
        // Sent on every resume, so returning from a phase or detail activity reloads the list;
        // this fragment is the response listener.
        new DypApi(getActivity()).getOrderingList(10, userid, token, this);
        // Not cancelable by the user, so it stays up until one of the response handlers dismisses
        // it. A resume while it is still up keeps that dialog rather than stacking a second one.
        if (progressDialog == null || !progressDialog.isShowing()) {
            progressDialog = ProgressDialog.show(getActivity(), "", "刷新中...", true, false);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab custom views must be TextViews for this cast; the selected tab gets the highlight
        // background and white text, and onTabUnselected restores the normal background and light
        // grey.
        TextView tv = (TextView) tab.getCustomView();
        tv.setBackgroundResource(R.mipmap.bg_tab_selected);
        tv.setTextColor(Color.WHITE);

        // Redisplays currentOrder; the tab itself does not pick which order is shown.
        showOrder(currentOrder);

        NoopLogger.log("select orderid=" + currentOrder.id);
        if (currentOrder.state != null && !currentOrder.state.isEmpty()) {
            stepCount = currentOrder.state.size();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        TextView tv = (TextView) tab.getCustomView();
        tv.setBackgroundResource(R.mipmap.bg_tab_normal);
        tv.setTextColor(0xffdcdcdc);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid position picks the screen: 0 PlanPhaseActivity, 1 DesignPhaseActivity, 2
        // PatternPhaseActivity, 3 MassPhaseActivity, and any larger position does nothing. Each
        // launch carries the step's state and the current order id.
        OrderStepBean stepBean = (OrderStepBean) stepAdapter.getItem(position);
        switch (position) {
            case 0:
            {
                Intent i = new Intent(getActivity(), PlanPhaseActivity.class);
                i.putExtra("state", stepBean.state);
                i.putExtra("orderid", currentOrder.id);
                startActivity(i);

            }
            break;
            case 1:
            {
                if (stepBean.ispass == 1) {//此步骤已被跳过，只做提示
                    Toast.makeText(getActivity(), "已经跳过了此步骤", Toast.LENGTH_SHORT).show();

                } else {
                    Intent i = new Intent(getActivity(), DesignPhaseActivity.class);
                    i.putExtra("state", stepBean.state);
                    i.putExtra("orderid", currentOrder.id);
                    startActivity(i);
                }
            }
            break;
            case 2://打版阶段
            {
                Intent i = new Intent(getActivity(), PatternPhaseActivity.class);
                i.putExtra("state", stepBean.state);
                i.putExtra("orderid", currentOrder.id);
                startActivity(i);
            }
            break;
            case 3://量产阶段
            {
                Intent i = new Intent(getActivity(), MassPhaseActivity.class);
                i.putExtra("state", stepBean.state);
                i.putExtra("orderid", currentOrder.id);
                startActivity(i);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_chat:
                new RongImHelper(getActivity()).openConversationList();
                break;
            case R.id.iv_order_progress://点击取消订单
                // The progress image toggles the cancel-order panel, while the cancel text inside
                // the panel only hides it again.
                if (cancelOrderLayout.getVisibility() == View.VISIBLE) {
                    cancelOrderLayout.setVisibility(View.GONE);
                } else {
                    cancelOrderLayout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.iv_detail://点击了查看详情
                openDetail();
                break;
            case R.id.tv_cancel_order://点击取消订单项中的取消订单，取消取消订单

                cancelOrderLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    private void openDetail() {
        // Progress is bucketed in fives: for example, progress 37 gives 37 / 5 = 7 and opens
        // PatternListActivity. Buckets 0, 1, 9, 11 and 12, and any bucket without a case such as
        // 19 or above, leave i null so nothing opens.
        int step = currentOrder.progress / 5;
        Intent i = null;
        switch (step) {
            case 0:
                break;
            case 1:
                break;
            case 2://需求阶段
                   i = new Intent(getActivity(), NeedDetailActivity.class);

                break;
            case 3://确认方案
                i = new Intent(getActivity(), PlanCheckActivity.class);
                break;
            case 4://确认设计
            case 5:
                i = new Intent(getActivity(), DesignCheckActivity.class);
                break;
            case 6://待选则图案
            case 7:
                i = new Intent(getActivity(), PatternListActivity.class);
                    break;
            case 8://财务确认
                i = new Intent(getActivity(), PatternListFinanceConfirmActivity.class);
                break;
            case 9:
                break;
            case 10://查看打版
                i = new Intent(getActivity(), PatternCheckActivity.class);
                break;
            case 11:
                break;
            case 12:

                break;
            case 13://选择量产达人
                i = new Intent(getActivity(), MassListActivity.class);
                break;
            case 14://招标确认金额
                 i = new Intent(getActivity(), MassFinanceConfirmActivity.class);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
                 i = new Intent(getActivity(), MassAcceptActivity.class);
                break;
        }
        // Only a matched bucket launches, and the order id is the one extra every detail screen
        // gets.
        if(i!=null) {
            i.putExtra("orderid", currentOrder.id);
            startActivity(i);
        }
    }

    @Override
    public void onStart(int what) {

    }

    /**
     * Dismisses the progress dialog, then parses response.get() as HttpRespBean. Only code 1 is
     * handled; any other code, or a body that does not parse, leaves the screen as it was.
     */
    @Override
    public void onSucceed(int what, Response<String> response) {
        // Dismissed before parsing, so a reply that fails to parse still clears the spinner.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

            NoopLogger.log("onSucceed,pd dissmiss");
        }

        NoopLogger.log("orderlist=" + response.get());
        HttpRespBean baseBean = JsonUtils.parseObject(getActivity(), response.get(), HttpRespBean.class);
        if (baseBean == null) {
            return;
        }
        switch (baseBean.getCode()) {
            case 1:
                // The result field is parsed again as a list of orders; a null or empty list
                // leaves orders, the adapter and the no-order layout as they were.
                List<OnGoingOrderBean2> items = JsonUtils.parseList(getActivity(), baseBean.getResult(), OnGoingOrderBean2.class);
                if (items != null && !items.isEmpty()) {
                    noOrderLayout.setVisibility(View.GONE);
                    orders.clear();
                    orders.addAll(items);
                    orderAdapter.setSelectedPosition(selectedIndex);
                    orderAdapter.notifyDataSetChanged();
                    // Bounds check on the new list: with selectedIndex 3 and a two-order reply,
                    // currentOrder and the detail area keep the previous order.
                    if (selectedIndex < items.size()) {
                        currentOrder = items.get(selectedIndex);
                        showOrder(currentOrder);
                    }
                }
                break;

        }
    }

    private void showOrder(OnGoingOrderBean2 currentOrder) {
        if (currentOrder != null) {
            // Passes the row height measured in onGlobalLayout, which is 0 before the grid's first
            // layout.
            stepAdapter.setPosition(itemHeight);
            timeView.setText(currentOrder.time);
            latestStepView.setText(currentOrder.getLastestState());
            steps.clear();
            // state must be non-null here; its steps replace the previous order's steps entirely.
            steps.addAll(currentOrder.state);
            stepAdapter.notifyDataSetChanged();
            progressImage.setImageResource(currentOrder.getProgressPic());
            // These views are made visible once an order is shown, and nothing in this class hides
            // them again.
            persistentTimeView.setVisibility(View.VISIBLE);
            detailView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailed(int what, Response<String> response) {
        // Every failure is reported with the network-timeout message, whatever its cause.
        Toast.makeText(getActivity(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();

            NoopLogger.log("onSucceed,pd dissmiss");
        }
    }

    @Override
    public void onFinish(int what) {

    }

    @Override
    public void onOrderClick(int position, OnGoingOrderBean2 order) {
        // Stored so the next refresh in onResume re-selects this position; currentOrder is read
        // back from the adapter at that position.
        selectedIndex = position;
        orderAdapter.setSelectedPosition(position);
        currentOrder = orderAdapter.getItem(position);
        showOrder(currentOrder);
    }

    /**
     * Height of one grid row in pixels, written by onGlobalLayout.
     */
    private int itemHeight;

    @Override
    public void onGlobalLayout() {
        int height = stepGrid.getHeight();
        int verticalSpacing = stepGrid.getVerticalSpacing();
        // The grid is split into two rows: height 410 with spacing 10 gives (410 - 10) / 2 = 200
        // per row, and integer division drops any odd pixel.
        itemHeight = (height - verticalSpacing) / 2;
        NoopLogger.log("itemheight=" + itemHeight + "verticalSpacing=" + verticalSpacing);
        // Removed after the first call so later layouts, such as the grid refilling in showOrder,
        // do not measure again.
        stepGrid.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}

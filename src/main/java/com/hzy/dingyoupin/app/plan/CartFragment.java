/*
 * Runs the shopping cart screen: it loads the user's cart, lists it in a swipe-menu list, tracks
 * which rows are selected, and sends order and delete requests. Each request passes this fragment
 * as its listener with a request code: 10 loads the list, 20 deletes the selected rows, 30 creates
 * an order and 40 deletes one swiped row. onSucceed uses that code to pick the handler. The item
 * list is shared with the adapter and refilled in place, and selectedCount is kept by hand in step
 * with the checkbox, edit mode and per-item callbacks. swipePosition carries the swiped row from
 * the menu click to the code 40 response.
 */
package com.hzy.dingyoupin.app.plan;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.b.DypApi;
import com.hzy.dingyoupin.app.UserSession;
import com.hzy.dingyoupin.helper.RongImHelper;
import com.hzy.dingyoupin.adapter.GoodsInCartAdapter;
import com.hzy.dingyoupin.app.MainActivity;
import com.hzy.dingyoupin.bean.GoodsBean2;
import com.hzy.dingyoupin.bean.HttpRespBean;
import com.hzy.dingyoupin.util.TokenStore;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.JsonUtils;
import com.hzy.dingyoupin.util.NoopLogger;
import com.yanzhenjie.nohttp.rest.OnResponseListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */

public class CartFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener,
        PopupWindow.OnDismissListener, GoodsInCartAdapter.OnGoodsClickListener,GoodsInCartAdapter.OnGoodsCheckedListener,OnResponseListener<String> {

    private SwipeMenuRecyclerView recyclerView;
    private GoodsInCartAdapter cartAdapter;
    private PopupWindow opinionPopup;
    private EditText opinionEditText;
    /**
     * Handed to the adapter at construction and refilled in place by the code 10 response, so this
     * same list object must be kept; its size also serves as the count when every row is selected.
     */
    private List<GoodsBean2> goodsList = new ArrayList<>();
    /**
     * deleteButton is shown by the 编辑 branch of tv_edit and hidden by the 完成 branch.
     */
    private View bottomZone, deleteButton;
    private TextView editButton, selectCountText;
    private CheckBox chooseAllCheckBox;

    boolean allSelected = false;
    /**
     * Number shown as 已选: N件. It is set to the list size or zero by select-all, reset on start and
     * after a batch delete, and moved by one on each item check.
     */
    int selectedCount= 0;
    /**
     * Adapter position of the last swipe-deleted row, -1 until the first swipe; the code 40
     * response reads it back to remove that row, so it holds whichever swipe came last.
     */
    private int swipePosition = -1;

    /**
     * Requests the cart list with code 10 before any view exists; the reply fills goodsList in
     * onSucceed. It needs UserSession.currentUser to be set.
     */
    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String token = TokenStore.getToken(getActivity());
        DypApi api = new DypApi(getActivity());
        api.getShopcartList(10, "" + UserSession.currentUser.id, token, this);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart, container, false);
        rootView.findViewById(R.id.tv_create_order).setOnClickListener(this);
        bottomZone = rootView.findViewById(R.id.rl_bottom_zone);
        editButton = (TextView) rootView.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);
        deleteButton = rootView.findViewById(R.id.tv_delete_order);
        deleteButton.setOnClickListener(this);
        chooseAllCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_all_choose);
        chooseAllCheckBox.setOnCheckedChangeListener(this);
        selectCountText = (TextView) rootView.findViewById(R.id.tv_select_count);

        recyclerView = (SwipeMenuRecyclerView) rootView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The adapter gets goodsList itself, so a refill shows after notifyDataSetChanged. This
        // fragment is both its click listener and its check listener.
        cartAdapter = new GoodsInCartAdapter(getActivity(), goodsList, this, true);
        cartAdapter.setOnCheckedListener(this);
        // Each row gets one red delete item on its right from menuCreator, and clicks on it go to
        // menuItemClickListener.
        recyclerView.setSwipeMenuCreator(menuCreator);
        recyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        recyclerView.setAdapter(cartAdapter);
        // Each divider is 3 dp of light gray between rows.
        recyclerView.addItemDecoration(new RecycleViewDivider2(getActivity(), LinearLayoutManager.VERTICAL, Color.LTGRAY, 3));
        recyclerView.setItemViewSwipeEnabled(false);//不允许滑动移动删除
        recyclerView.setOnItemMoveListener(itemMoveListener);// 监听拖拽，更新UI。

        recyclerView.setOnItemMovementListener(itemMovementListener);

        rootView.findViewById(R.id.iv_chat).setOnClickListener(this);

        return rootView;
    }

    /**
     * Sets drag and swipe directions per row. The row at adapter position 0 and the row at the
     * header-count position get no flags. Other rows follow the layout manager: with the vertical
     * LinearLayoutManager set above and no headers, position 2 gets UP|DOWN for drag and
     * LEFT|RIGHT for swipe.
     */
    private com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener itemMovementListener = new com.yanzhenjie.recyclerview.swipe.touch.OnItemMovementListener() {
        @Override public int onDragFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            int dragFlags;
            if (position == 0) { // 第一个不执行拖拽动作。
                dragFlags = 0;
            } else if (position - CartFragment.this.recyclerView.getHeaderItemCount() == 0) { // 要和第一个换位置。
                dragFlags = 0;
            } else {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // GridLayoutManager is tested first because it extends LinearLayoutManager, so the
                // later branch would also match it.
                if (layoutManager instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager llManager = ((LinearLayoutManager) layoutManager);
                    dragFlags = llManager.getOrientation() == LinearLayoutManager.HORIZONTAL ?
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    dragFlags = 0;
                }
            }
            return dragFlags;
        }

        @Override public int onSwipeFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int position = viewHolder.getAdapterPosition();
            int swipeFlags;
            if (position == 0) { // 第一个不执行左右滑动动作。
                swipeFlags = 0;
            } else if (position - CartFragment.this.recyclerView.getHeaderItemCount() == 0) { // 要和第一个换位置。
                swipeFlags = 0;
            } else {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof GridLayoutManager) {
                    GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
                    // Swipe runs across the scroll direction: a vertical grid swipes LEFT|RIGHT
                    // and a horizontal one UP|DOWN.
                    swipeFlags = gridManager.getOrientation() == GridLayoutManager.VERTICAL ?
                            ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = ((LinearLayoutManager) layoutManager);
                    swipeFlags = linearManager.getOrientation() == LinearLayoutManager.VERTICAL ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT :
                            ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                } else {
                    swipeFlags = 0;
                }
            }
            return swipeFlags;
        }
    };

    /**
     * The lifecycle onStart; the one-argument onStart below is the request-start callback.
     */
    @Override public void onStart() {
        super.onStart();
        // Each return to the screen restarts the selection at zero: every row is deselected, in
        // step with the reset count.
        selectedCount = 0;
        selectCountText.setText("已选: " + selectedCount + "件");
        cartAdapter.deselectAll();
        // If the box was checked, this also fires onCheckedChanged, which deselects every row too.
        chooseAllCheckBox.setChecked(false);
        NoopLogger.log("cartFragment onStart");
    }

    // 拖拽监听。
    com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener itemMoveListener = new com.yanzhenjie.recyclerview.swipe.touch.OnItemMoveListener() {
        @Override public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
            return true;// 返回true表示处理了并可以换位置，返回false表示你没有处理并不能换位置。
        }

        @Override public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
        }
    };

    // 菜单点击监听。
    SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        // Closes the menu, records the row, and sends a code 40 delete for that single goods id.
        // If getGoods returns null, no request goes out, but swipePosition has already changed.
        @Override public void onItemClick(SwipeMenuBridge bridge) {
            bridge.closeMenu(); // 立即关闭Menu。

            swipePosition = bridge.getAdapterPosition(); // 菜单在RecyclerView的Item中的Position。
            GoodsBean2 cartGoods = cartAdapter.getGoods(swipePosition);
            if (null != cartGoods) {
                // The single id goes in the same ids parameter that the batch delete fills with a
                // comma list.
                new DypApi(getActivity()).removeFromShopcart(40, "" + UserSession.currentUser.id, "" + cartGoods.id, TokenStore.getToken(getActivity()), CartFragment.this);
            }
        }
    };

    // 菜单创建器。
    SwipeMenuCreator menuCreator = new SwipeMenuCreator() {
        // Menu width comes from the dp_70 dimension and height matches the row. The text is 16 sp
        // converted to pixels: at a scaled density of 2.0 that is 32 px.
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            int width = getResources().getDimensionPixelSize(R.dimen.dp_70);

            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;

            int textSize = 16;

            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            {
                com.yanzhenjie.recyclerview.swipe.SwipeMenuItem deleteItem = new com.yanzhenjie.recyclerview.swipe.SwipeMenuItem(getActivity())
                        .setBackgroundColor(Color.RED)
                        .setText("删除")
                        .setTextColor(Color.WHITE)
                        .setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getActivity().getResources().getDisplayMetrics()))
                        .setWidth(width)
                        .setHeight(height);
                rightMenu.addMenuItem(deleteItem); // 菜单的第0个位置。
            }
        }
    };

    /**
     * Builds a new popup on each call, so opinionEditText always points at the field of the newest
     * popup, which tv_submit reads. It dims the window to 0.6 alpha, and onDismiss sets it back to
     * 1.
     */
    private void showOpinionPopup() {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View popView = inflater.inflate(R.layout.popwindow_input_opinion2, null, false);
        popView.findViewById(R.id.tv_close).setOnClickListener(this);
        opinionEditText = (EditText) popView.findViewById(R.id.et_opinion);
        popView.findViewById(R.id.tv_submit).setOnClickListener(this);
        TextView windowTitle = (TextView) popView.findViewById(R.id.tv_window_title);
        TextView windowSubTitle = (TextView) popView.findViewById(R.id.tv_window_sub_title);
        opinionEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);

        opinionPopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        opinionPopup.setFocusable(true);
        opinionPopup.setBackgroundDrawable(new BitmapDrawable());
        DisplayUtils.setBackgroundAlpha(getActivity(), 0.6f); // 在弹窗评论框的时候，改变周围的亮度，是整体变暗。
        opinionPopup.setOnDismissListener(this);
        opinionPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        MainActivity activity = (MainActivity) getActivity();
        // Anchored at the bottom of MainActivity's contentContainer; the cast throws if the
        // fragment sits in another activity.
        opinionPopup.showAtLocation(activity.contentContainer, Gravity.BOTTOM, 0, 0);
    }

    /**
     * One listener serves both the fragment's own views and the popup's close and submit views,
     * told apart by view id.
     */
    @Override public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Dismissing first lets onDismiss restore the brightness, then the order goes out with
            // code 30 carrying the joined ids and the typed message.
            case R.id.tv_submit:
                if (null != opinionPopup && opinionPopup.isShowing()) opinionPopup.dismiss();
                List<Integer> selectedIdList = cartAdapter.getSelectedIds();
                StringBuffer idsBuffer = new StringBuffer();

                // Joins the ids with commas: [5, 8, 13] becomes "5,8,13", one id gives "5", and an
                // empty list gives "". tv_create_order refuses to open the popup with no
                // selection.
                for (int i = 0; i < selectedIdList.size(); i++) {
                    if (i == selectedIdList.size() - 1) {
                        idsBuffer.append(selectedIdList.get(i));

                    } else {
                        idsBuffer.append(selectedIdList.get(i) + ",");
                    }
                }

                // The message is read after the dismiss; the EditText still holds its text.
                String messageContent = opinionEditText.getText().toString();
                String token = TokenStore.getToken(getActivity());
                DypApi api = new DypApi(getActivity());
                api.createOrder(30, "" + UserSession.currentUser.id, idsBuffer.toString(), messageContent, token, this);
                break;

            case R.id.tv_close:
                if (null != opinionPopup && opinionPopup.isShowing()) opinionPopup.dismiss();
                break;

            case R.id.tv_create_order:
                List<Integer> selectedIds = cartAdapter.getSelectedIds();
                if (null == selectedIds || selectedIds.isEmpty()) {
                    Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();

                } else {
                    showOpinionPopup();
                }
                break;

            case R.id.iv_chat:
                RongImHelper helper = new RongImHelper(getActivity());
                helper.openConversationList();
                break;

            // Edit mode is chosen from the button's current text. 编辑 selects every row, sets the
            // count to the list size, and shows delete. 完成 only hides delete and restores the
            // label, leaving the selection as it is.
            case R.id.tv_edit:
                switch (editButton.getText().toString()) {
                    case "编辑":
                        cartAdapter.selectAll();
                        selectedCount = goodsList.size();
                        selectCountText.setText("已选: " + selectedCount + "件");
                        editButton.setText("完成");
                        deleteButton.setVisibility(View.VISIBLE);
                        break;

                    case "完成":
                        deleteButton.setVisibility(View.GONE);
                        editButton.setText("编辑");
                        break;
                }
                break;

            case R.id.tv_delete_order:
                // Declared final so the dialog's button listener can read it when the user
                // confirms.
                final List<Integer> selectedIdList2 = cartAdapter.getSelectedIds();
                if (null == selectedIdList2 || selectedIdList2.isEmpty()) {
                    Toast.makeText(getActivity(), "请先选择商品", Toast.LENGTH_SHORT).show();

                } else {
                    // 提示是否删除
                    new AlertDialog.Builder(getActivity())
                            .setTitle("提示")
                            .setMessage("确定删除选中的商品吗？")
                            .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    // Same comma join as the order path; the batch delete goes out
                                    // as code 20.
                                    StringBuffer idsBuffer = new StringBuffer();
                                    for (int i = 0; i < selectedIdList2.size(); i++) {
                                        if (i == selectedIdList2.size() - 1) {
                                            idsBuffer.append(selectedIdList2.get(i));
                                        } else {
                                            idsBuffer.append(selectedIdList2.get(i) + ",");
                                        }
                                    }
                                    String token = TokenStore.getToken(getActivity());
                                    DypApi api = new DypApi(getActivity());
                                    api.removeFromShopcart(20, "" + UserSession.currentUser.id, idsBuffer.toString(), token, CartFragment.this);
                                }
                            })
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                }
                break;
        }
    }

    /**
     * Restores full brightness after the 0.6 dimming, whether the popup closed through close,
     * submit or its own dismissal.
     */
    @Override public void onDismiss() {
        DisplayUtils.setBackgroundAlpha(getActivity(), 1f);
    }

    /**
     * NoHttp request callbacks; no loading state is shown here.
     */
    @Override public void onStart(int what) {
    }

    @Override public void onFinish(int what) {
    }

    /**
     * The select-all box selects or clears every row through the adapter.
     */
    @Override public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) { // 全选
            cartAdapter.selectAll();
        } else { // 全不选

            cartAdapter.deselectAll();
        }
        // The count is taken from goodsList, not from the adapter: a list of 4 shows 已选: 4件 when
        // checked and 已选: 0件 when unchecked.
        selectedCount = isChecked ? goodsList.size() : 0;
        selectCountText.setText("已选: " + selectedCount + "件");
    }

    /**
     * Steps the count by one on each row's check change.
     */
    @Override public void onItemChecked(GoodsBean2 goodsBean, boolean checked) {
        if (checked) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        // The count is clamped at zero to keep the label from going negative.
        if (selectedCount < 0) selectedCount = 0;
        selectCountText.setText("已选: " + selectedCount + "件");
    }

    /**
     * Opens the detail screen, passing the tapped goods id as the goodsId extra.
     */
    @Override public void onItemClick(GoodsBean2 goodsBean) {
        Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId",goodsBean.id);
        startActivity(intent);
    }

    /**
     * Response the result.
     *
     * @param what     the identify in request, you can use to judge the different request.
     * @param response the response.
     */
    @Override public void onSucceed(int what, com.yanzhenjie.nohttp.rest.Response<String> response) {
        // Routes each reply by its request code. A reply that fails to parse (null) is ignored and
        // shows no message.
        switch (what) {
            case 30: {// 下单
                String resultString = response.get();

                HttpRespBean resp = JsonUtils.parseObject(getActivity(), resultString, HttpRespBean.class);
                if (null != resp) {
                    switch (resp.getCode()) {
                        case 1:
                            Toast.makeText(getActivity(), "下单成功", Toast.LENGTH_SHORT).show();
                            break;

                        default:
                            Toast.makeText(getActivity(), "下单失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }
            break;

            // The list is cleared only on code 1, before parsing, so an empty result leaves an
            // empty cart on screen; any other code leaves the list untouched.
            case 10:
                // 查询购物车列表
                String resultString10 = response.get();
                Log.i("info", "cart list resp=" + resultString10);
                HttpRespBean resp10 = JsonUtils.parseObject(getActivity(), resultString10, HttpRespBean.class);
                if (null != resp10) {
                    switch (resp10.getCode()) {
                        case 1:
                            goodsList.clear();
                            List<GoodsBean2> newGoods = JsonUtils.parseList(getActivity(), resp10.getResult(), GoodsBean2.class);
                            if (null != newGoods && !newGoods.isEmpty()) {
                                goodsList.addAll(newGoods);
                                // Check states are sized to the new row count, and only when rows
                                // arrived.
                                cartAdapter.resetCheckedStates(goodsList.size());
                            }
                            cartAdapter.notifyDataSetChanged();
                            break;
                    }
                }
                break;

            case 20://删除选中的
                String resultString20 = response.get();
                Log.i("info", "remove from cart resp=" + resultString20);
                HttpRespBean resp20 = JsonUtils.parseObject(getActivity(), resultString20, HttpRespBean.class);
                if (null != resp20) {
                    switch (resp20.getCode()) {
                        case 1:
                            Toast.makeText(getActivity(), "删除商品成功", Toast.LENGTH_SHORT).show();
                            // After a batch delete, no rows remain selected, so the count restarts
                            // at zero.
                            cartAdapter.removeSelected();
                            selectedCount = 0;
                            selectCountText.setText("已选: " + selectedCount + "件");
                            break;

                        default:
                            Toast.makeText(getActivity(), "删除商品失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;

            case 40://删除
                String resultString40 = response.get();
                Log.i("info", "remove from cart resp=" + resultString40);
                HttpRespBean resp40 = JsonUtils.parseObject(getActivity(), resultString40, HttpRespBean.class);
                if (null != resp40) {
                    switch (resp40.getCode()) {
                        case 1:
                            Toast.makeText(getActivity(), "删除商品成功", Toast.LENGTH_SHORT).show();
                            // Removes the row recorded in swipePosition when the code 40 request
                            // was sent.
                            cartAdapter.removeAt(swipePosition);
                            break;

                        default:
                            Toast.makeText(getActivity(), "删除商品失败", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
                break;
        }
    }

    /**
     * Any failed request, whatever its code, shows the same network timeout message and changes no
     * state.
     */
    @Override public void onFailed(int what, com.yanzhenjie.nohttp.rest.Response<String> response) {
        Toast.makeText(getActivity(), R.string.network_timeout, Toast.LENGTH_SHORT).show();
    }
}

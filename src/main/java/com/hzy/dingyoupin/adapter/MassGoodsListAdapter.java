/*
 * Lists GoodsBeanForPatternList entries as item_mass_goods rows with an image, name, parameter and
 * an after-service button. Every view type is built through buildViewHolder, which hands the
 * holder the item-click listener held at that moment; bindGoodsItem then fills the row for its
 * position. Button presses go to OnItemActionListener with the button's view id. Whole-row taps go
 * to OnItemClickListener with the position. Both read the bean from the shared goodsList at the
 * holder's layout position.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class MassGoodsListAdapter extends RecyclerView.Adapter {

    /**
     * Copied into each holder when the holder is built, not read again at click time.
     */
    OnItemClickListener clickListener;
    OnItemActionListener actionListener;

    private static final int HEAD_ITEM = 0;
    private static final int NORMAL_ITEM = 1;

    private Context context;
    private List<GoodsBeanForPatternList> goodsList;
    private View headerView;

    boolean showHeader = true;
    int screenWidth = 0;     // 屏幕宽度
    private final float itemWidth;   // item控件宽度
    private final float spacing;

    /**
     * The item-click listener is not a parameter; it comes from setClickListener, which has to be
     * called before rows are created.
     */
    public MassGoodsListAdapter(Context context, List<GoodsBeanForPatternList> list, OnItemActionListener actionListener) {
        this.context = context;
        this.goodsList = list;

        this.actionListener = actionListener;
        screenWidth = DisplayUtils.getScreenWidth(context);
        itemWidth = DisplayUtils.dp2px(200, context);
        spacing = DisplayUtils.dp2px(10, context);
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            // Without a header view every position is NORMAL_ITEM; with one, position 0 is
            // HEAD_ITEM.
            return (position == 0) ? NORMAL_ITEM : NORMAL_ITEM;
        } else {
            return (position == 0) ? HEAD_ITEM : NORMAL_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types end in the same builder, so a header position still gets an
        // item_mass_goods row.
        switch (viewType) {
            case NORMAL_ITEM:
                return buildViewHolder(parent, viewType);
        }

        return buildViewHolder(parent, viewType);
    }

    public MyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mass_goods, parent, false);
        // The holder keeps the listener passed here for its whole life.
        return new MyViewHolder(itemView, clickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsItem((MyViewHolder) holder, position);
    }

    public void bindGoodsItem(MyViewHolder holder, int position) {
        // The position indexes goodsList directly, with no header offset.
        GoodsBeanForPatternList bean = goodsList.get(position);

        String url = "http://images.shop.example" + bean.example_image;

        Glide.with(context)
                .load(url)
                .into(holder.goodsImage);

        holder.goodsName.setText(bean.goods_name);
        holder.goodsParameter.setText(bean.parameter);


        // 判断是否申请过售后
        if (bean.status == 1) {
            // Status 1 disables the button and gives it the grey rounded background. The other
            // branch restores both, because a recycled holder keeps the earlier row's state.
            holder.afterServiceButton.setEnabled(false);
            holder.afterServiceButton.setBackgroundResource(R.mipmap.bg_btn_grey_round_corner);
        } else {
            holder.afterServiceButton.setEnabled(true);
            holder.afterServiceButton.setBackgroundResource(R.color.colorPrimary);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return goodsList == null ? 0 : goodsList.size();
    }


    /**
     * Reaches only holders created after this call; holders already built keep the listener they
     * got in buildViewHolder.
     */
    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position, GoodsBeanForPatternList bean);
    }

    public interface OnItemActionListener {
        public void onItemAction(int actionId, GoodsBeanForPatternList bean);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnItemClickListener clickListener;

        ImageView goodsImage;
        TextView goodsName;
        TextView goodsParameter;

        View divider;
        TextView afterServiceButton;

        public MyViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);

            // A holder built on the header view returns before any lookup, leaving its view fields
            // null and no listeners set.
            if (itemView == headerView) {
                return;
            }

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsParameter = (TextView) itemView.findViewById(R.id.tv_goods_parameter);

            afterServiceButton = (TextView) itemView.findViewById(R.id.tv_apply_after_service);

            divider = itemView.findViewById(R.id.view_divider);
            afterServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time because a recycled holder shows other
                    // positions; the action id is the button's view id.
                    if (actionListener != null) {
                        int pos = getLayoutPosition();
                        GoodsBeanForPatternList bean = goodsList.get(pos);
                        actionListener.onItemAction(view.getId(), bean);
                    }
                }
            });

            this.clickListener = clickListener;

            // The row is made clickable only when a listener exists at construction, so holders
            // built with null never report taps.
            if (clickListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The reported position is the same layout position used to fetch the
                        // bean.
                        int pos = getLayoutPosition();
                        GoodsBeanForPatternList b = goodsList.get(pos);
                        clickListener.onItemClick(pos, b);
                    }
                });
            }
        }

        /**
         * Forwards the input-opinion and delete ids to actionListener with a null bean; any other
         * id is ignored.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_input_opinion:
                    if (actionListener != null) {
                        actionListener.onItemAction(view.getId(), null);
                    }
                    break;
                case R.id.tv_delete_goods:
                    if (actionListener != null) {
                        actionListener.onItemAction(view.getId(), null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

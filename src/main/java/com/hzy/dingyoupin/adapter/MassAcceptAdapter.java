/*
 * Shows each GoodsBeanForPatternList as an accepted mass-order row in a RecyclerView.
 * onCreateViewHolder inflates item_mass_accept for every view type. MyViewHolder finds its views
 * and wires the logistics and after-service buttons. bindGoodsItem fills the texts, the image and
 * the computed paid amount for the bean at that position. The adapter and its holders share
 * goodsList, and a click reads the bean at the holder's layout position, so that list must stay
 * index-aligned with the shown rows. Button presses reach OnGoodsActionListener with the pressed
 * view's id as the action id.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.List;

public class MassAcceptAdapter extends RecyclerView.Adapter {

    ItemMarker tag;
    /**
     * Receives both button actions; while it is null the buttons do nothing.
     */
    OnGoodsActionListener listener;

    private static final int NORMAL_ITEM = 1;

    private Context context;
    private List<GoodsBeanForPatternList> goodsList;
    private View headerView;

    boolean showHeader = true;
    int screenWidth = 0;     // 屏幕宽度
    private final float itemWidth;   // item控件宽度
    private final float spacing;

    /**
     * The caller's list is kept by reference, not copied, so the caller's later edits change which
     * bean each position maps to.
     */
    public MassAcceptAdapter(Context context, List<GoodsBeanForPatternList> list, OnGoodsActionListener clickListener) {
        this.context = context;
        this.goodsList = list;
        this.listener = clickListener;

        screenWidth = DisplayUtils.getScreenWidth(context);
        itemWidth = DisplayUtils.dp2px(200, context);
        spacing = DisplayUtils.dp2px(10, context);
    }

    @Override
    public int getItemViewType(int position) {
        // Without a header view every position is type 1; with one, position 0 is type 0 and the
        // rest are type 1.
        if (headerView == null) {
            return (position == 0) ? 1 : 1;
        } else {
            return (position == 0) ? 0 : 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types end in the same builder, so a header position also gets an
        // item_mass_accept row.
        switch (viewType) {
            case NORMAL_ITEM:
                return buildViewHolder(parent, viewType);
        }

        return buildViewHolder(parent, viewType);
    }

    public MyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        // attachToRoot is false so the RecyclerView adds the view itself, while parent still
        // supplies the layout params.
        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mass_accept, parent, false);
        return new MyViewHolder(itemView, tag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsItem((MyViewHolder) holder, position);
    }

    public void bindGoodsItem(MyViewHolder holder, int position) {
        // The position indexes goodsList directly, with no header offset.
        GoodsBeanForPatternList bean = goodsList.get(position);

        // The bean's image path is appended to a fixed host; Glide loading into the ImageView
        // replaces any earlier request for that view when the row is recycled.
        String url = "http://images.shop.example" + bean.example_image;

        Glide.with(context)
                .load(url)
                .into(holder.goodsImage);

        holder.goodsName.setText(bean.goods_name);
        holder.goodsParameter.setText(bean.parameter);

        // Raw bean values get a fixed prefix or suffix: number 500 shows "*500" and mass_cycle 15
        // shows "15天左右".
        holder.massAmount.setText("*" + bean.number);
        holder.massPrice.setText("¥" + bean.mass_price);
        holder.massDuration.setText(bean.mass_cycle + "天左右");
        holder.tax.setText(bean.tax);

        holder.shipCost.setText(bean.transport);
        holder.customCost.setText(bean.customized);
        holder.massCost.setText("¥" + bean.mass_count_price);
        holder.instantMassCost.setText("¥" + bean.cost_mass_fee);

        // 判断是否申请过售后
        if (bean.status == 1) {
            // Status 1 hides the after-service button. Both branches set visibility because a
            // recycled holder keeps the previous row's state.
            holder.afterServiceButton.setVisibility(View.GONE);
        } else {
            holder.afterServiceButton.setVisibility(View.VISIBLE);
        }

        // 物流信息
        holder.logisticsCode.setText(bean.tracking_number);
        // TextUtils.isEmpty treats null and "" alike, so either one hides the logistics block;
        // both branches run so recycled rows are reset.
        if (TextUtils.isEmpty(bean.caigou_list_id)) {  // 没有生成采购清单
            holder.logisticsZone.setVisibility(View.GONE);
        } else {
            holder.logisticsZone.setVisibility(View.VISIBLE);
        }

        // 计算实付
        try {
            // new BigDecimal throws NullPointerException on null and NumberFormatException on
            // non-numeric text. The catch turns both into "未知".
            BigDecimal massCost = new BigDecimal(bean.mass_count_price);
            BigDecimal instantCost = new BigDecimal(bean.cost_mass_fee);

            // The difference is exact and keeps the longer scale, so "120.00" minus "20" shows
            // "¥100.00".
            holder.realCost.setText("¥" + massCost.subtract(instantCost));
        } catch (Exception e) {
            // The two totals above were already set from the raw strings, so they still show when
            // only the difference fails.
            holder.realCost.setText("未知");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return goodsList == null ? 0 : goodsList.size();
    }

    /**
     * Has no methods; holders only keep the instance they are given.
     */
    public interface ItemMarker {

    }

    /**
     * actionId is the pressed view's id, so one callback tells tv_look_logistics and
     * tv_apply_after_service apart.
     */
    public interface OnGoodsActionListener {
        void onGoodsAction(int actionId, GoodsBeanForPatternList bean);
    }
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemMarker tag;

        ImageView goodsImage;
        TextView goodsName;
        TextView goodsParameter;
        TextView taxShipText;
        TextView startAmountText;
        TextView marketPriceText;

        private TextView massAmount;
        private TextView massPrice;
        private TextView massDuration;
        private TextView shipCost;
        private TextView tax;
        private TextView customCost;
        private TextView massCost;
        private TextView instantMassCost;
        private TextView realCost;
        private TextView afterServiceButton;

        View logisticsZone;
        TextView logisticsCode;
        TextView lookLogisticsButton;

        /**
         * A holder built on the header view returns before any lookup, so every view field stays
         * null and no button listener is set.
         */
        public MyViewHolder(View itemView, ItemMarker tag) {
            super(itemView);

            if (itemView == headerView) {
                return;
            }

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsParameter = (TextView) itemView.findViewById(R.id.tv_goods_parameter);
            taxShipText = (TextView) itemView.findViewById(R.id.tv_tax_ship);
            startAmountText = (TextView) itemView.findViewById(R.id.tv_start_amount);
            marketPriceText = (TextView) itemView.findViewById(R.id.tv_market_price);

            massAmount = (TextView) itemView.findViewById(R.id.tv_mass_amount);
            massPrice = (TextView) itemView.findViewById(R.id.tv_mass_price);
            massDuration = (TextView) itemView.findViewById(R.id.tv_mass_duration);
            shipCost = (TextView) itemView.findViewById(R.id.tv_ship_cost);
            tax = (TextView) itemView.findViewById(R.id.tv_tax);
            customCost = (TextView) itemView.findViewById(R.id.tv_custom_cost);
            massCost = (TextView) itemView.findViewById(R.id.tv_mass_cost);
            instantMassCost = (TextView) itemView.findViewById(R.id.tv_instend_mass_pattern_cost);
            realCost = (TextView) itemView.findViewById(R.id.tv_real_cost);
            afterServiceButton = (TextView) itemView.findViewById(R.id.tv_apply_after_service);

            logisticsZone = itemView.findViewById(R.id.ll_logistics_info_zone);
            logisticsCode = (TextView) itemView.findViewById(R.id.tv_logistics_code);
            lookLogisticsButton = (TextView) itemView.findViewById(R.id.tv_look_logistics);

            // The position is read at click time rather than captured, because a recycled holder
            // is rebound to other positions; getLayoutPosition indexes goodsList directly.
            lookLogisticsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int pos = getLayoutPosition();
                        GoodsBeanForPatternList bean = goodsList.get(pos);
                        listener.onGoodsAction(view.getId(), bean);
                    }
                }
            });  // 查看物流

            // Same lookup as the logistics button, so the action id here is
            // tv_apply_after_service's id.
            afterServiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int pos = getLayoutPosition();
                        GoodsBeanForPatternList bean = goodsList.get(pos);
                        listener.onGoodsAction(view.getId(), bean);
                    }
                }
            });

            this.tag = tag;
        }

        /**
         * Sends the input-opinion and delete ids with a null bean, since no position is read here;
         * any other id is ignored.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_input_opinion:
                    if (listener != null) {
                        listener.onGoodsAction(view.getId(), null);
                    }
                    break;
                case R.id.tv_delete_goods:
                    if (listener != null) {
                        listener.onGoodsAction(view.getId(), null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

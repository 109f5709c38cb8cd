/*
 * Shows GoodsBeanForPatternList entries as read-only mass-order rows from item_mass_list_goods.
 * onCreateViewHolder always builds the same holder. The holder only finds its views. bindGoodsItem
 * loads the picture with placeholder and error images, writes the price fields from the bean, and
 * computes the paid amount as the mass total minus the instant mass fee. Holders register no click
 * listeners themselves, so OnItemActionListener is reached only through MyViewHolder.onClick.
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
import com.bumptech.glide.request.RequestOptions;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBeanForPatternList;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.math.BigDecimal;
import java.util.List;

public class MassListAdapter extends RecyclerView.Adapter {

    ItemMarker tag;
    OnItemActionListener listener;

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
     * The parameter named clickListener is stored as the action listener used by the holders'
     * onClick.
     */
    public MassListAdapter(Context context, List<GoodsBeanForPatternList> list, OnItemActionListener clickListener) {
        this.context = context;
        this.goodsList = list;
        this.listener = clickListener;

        // The screen width and the 200dp and 10dp sizes are converted once, here, using this
        // context.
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
        // The view type is ignored, so a header position also gets an item row.
        return buildViewHolder(parent, viewType);

    }

    public MyViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the view itself, while parent supplies
        // the layout params.
        View itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_mass_list_goods, parent, false);

        return new MyViewHolder(itemView, tag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindGoodsItem((MyViewHolder) holder, position);
    }

    public void bindGoodsItem(MyViewHolder holder, int position) {
        // The position indexes goodsList directly, with no header offset.
        final GoodsBeanForPatternList bean = goodsList.get(position);

        //1、配置Glide请求选项
        RequestOptions options = new RequestOptions();
        // The round launcher icon shows while the picture loads, and the other launcher icon shows
        // if the load fails.
        options
                .placeholder(R.mipmap.ic_launcher_round)
                .error(R.mipmap.icon_dingyoupin_launcher);

        // The bean's image path is appended to a fixed host to form the URL.
        String url = "http://images.shop.example" + bean.example_image;

        // 2、使用Glide请求图片
        Glide.with(context)
                .load(url)
                .apply(options)
                .into(holder.goodsImage);

        holder.goodsName.setText(bean.goods_name);
        holder.goodsParameter.setText(bean.parameter);

        // Raw values get a fixed prefix or suffix, so number 500 shows "*500" and mass_cycle 15
        // shows "15天左右".
        holder.massAmount.setText("*" + bean.number);
        holder.priceText.setText("¥" + bean.mass_price);
        holder.massDuration.setText(bean.mass_cycle + "天左右");
        holder.tax.setText(bean.tax);

        holder.shipCost.setText(bean.transport);
        holder.customCost.setText(bean.customized);
        holder.massCost.setText("¥" + bean.mass_count_price);
        holder.instantMassCost.setText("¥" + bean.cost_mass_fee);

        // 计算实付
        try {
            // new BigDecimal rejects null and non-numeric text, and the catch below turns either
            // case into 未知.
            BigDecimal massCost = new BigDecimal(bean.mass_count_price);
            BigDecimal instantCost = new BigDecimal(bean.cost_mass_fee);

            // The difference is exact and keeps the longer scale: "120.00" minus "20" prints "¥100.00".
            holder.realCost.setText("¥" + massCost.subtract(instantCost));
        } catch (Exception e) {
            // The two totals above were already written from the raw strings, so they still show
            // when only the difference fails.
            holder.realCost.setText("未知");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return goodsList == null ? 0 : goodsList.size();
    }

    public interface ItemMarker {

    }

    public interface OnItemActionListener {
        void onItemAction(int actionId, GoodsBeanForPatternList bean);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ItemMarker tag;

        ImageView goodsImage;
        TextView goodsName;
        TextView goodsParameter;

        TextView priceText;

        TextView massAmount;
        TextView massDuration;
        TextView shipCost;
        TextView tax;
        TextView customCost;
        TextView massCost;
        TextView instantMassCost;
        TextView realCost;

        /**
         * A holder built on the header view returns before any lookup, so every view field stays
         * null.
         */
        public MyViewHolder(View itemView, ItemMarker tag) {
            super(itemView);

            if (itemView == headerView) {
                return;
            }

            goodsImage = (ImageView) itemView.findViewById(R.id.iv_goods_pic);
            goodsName = (TextView) itemView.findViewById(R.id.tv_goods_name);
            goodsParameter = (TextView) itemView.findViewById(R.id.tv_goods_parameter);

            massAmount = (TextView) itemView.findViewById(R.id.tv_mass_amount);
            priceText = (TextView) itemView.findViewById(R.id.tv_price);
            massDuration = (TextView) itemView.findViewById(R.id.tv_mass_duration);
            shipCost = (TextView) itemView.findViewById(R.id.tv_ship_cost);
            tax = (TextView) itemView.findViewById(R.id.tv_tax);
            customCost = (TextView) itemView.findViewById(R.id.tv_custom_cost);
            massCost = (TextView) itemView.findViewById(R.id.tv_mass_cost);
            instantMassCost = (TextView) itemView.findViewById(R.id.tv_instend_mass_pattern_cost);
            realCost = (TextView) itemView.findViewById(R.id.tv_real_cost);

            this.tag = tag;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_input_opinion:
                    if (listener != null) {
                        listener.onItemAction(view.getId(), null);
                    }
                    break;
                case R.id.tv_delete_goods:
                    if (listener != null) {
                        listener.onItemAction(view.getId(), null);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}

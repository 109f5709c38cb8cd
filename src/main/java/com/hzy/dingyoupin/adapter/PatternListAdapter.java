/*
 * Shows the goods of a pattern list in a RecyclerView, one item_pattern_list row per entry.
 * onBindViewHolder loads the design image through Glide with a launcher-icon placeholder. It then
 * fills the name, parameter and count plus the sample and cost fields, prefixing money values with
 * "¥" and the count with "*". MyViewHolder.onClick maps two view ids to calls on the
 * OnPatternListClickListener given at construction. Both calls pass the tapped view's id and a
 * null bean.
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

import java.util.List;

public class PatternListAdapter extends RecyclerView.Adapter<PatternListAdapter.MyViewHolder> {
    private View headerView;
    private Context context;
    /**
     * Held by reference, so the caller's changes show up at the next bind once a notify method is
     * called.
     */
    private List<GoodsBeanForPatternList> goods;
    private final float spacing;
    private final float imageWidth;
    boolean enabled = true;
    PatternListCallback callback;
    int screenWidth = 0;
    private final static int TYPE_HEAD = 0;
    private final static int TYPE_NORMAL = 1;


    OnPatternListClickListener listener;

    public PatternListAdapter(Context context, List<GoodsBeanForPatternList> goods, OnPatternListClickListener listener) {

        this.context = context;
        this.goods = goods;
        this.listener = listener;
        screenWidth = DisplayUtils.getScreenWidth(context);
        imageWidth = DisplayUtils.dp2px(200, context);
        spacing = DisplayUtils.dp2px(10, context);
    }

    @Override
    public int getItemViewType(int position) {
        // While headerView is null every position is TYPE_NORMAL; only a non-null header turns
        // position 0 into TYPE_HEAD.
        return (headerView == null || position != 0) ? TYPE_NORMAL : TYPE_HEAD;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pattern_list, parent, false); //实例化viewHolder
        // The holder receives the callback field as it stands when the holder is created.
        return new MyViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) { //绑定viewHolder

        // Indexes goods directly by adapter position; no header offset is subtracted.
        GoodsBeanForPatternList goodsBean = goods.get(position);

        // No separator is inserted, so design_image must start with its own leading slash.
        final String imageUrl = "http://images.example" + goodsBean.design_image;
        RequestOptions options = new RequestOptions();
        // The placeholder shows while the request runs, so a recycled holder does not keep showing
        // the previous row's picture.
        options.placeholder(R.mipmap.icon_dingyoupin_launcher);
        Glide.with(context).load(imageUrl).apply(options).into(holder.goodsImage);

        holder.nameView.setText(goodsBean.goods_name);
        holder.parameterView.setText(goodsBean.parameter);
        // The count is prefixed with "*", e.g. number 500 shows as "*500".
        holder.massAmountView.setText("*" + goodsBean.number);

        // The sign is simply prepended to whatever text the field holds; no number formatting is
        // applied.
        holder.patternPriceView.setText("¥" + goodsBean.example_cost_price);
        holder.sampleDurationView.setText(goodsBean.examle_cycle);
        holder.taxView.setText(goodsBean.tax);
        holder.shipCostView.setText(goodsBean.transport);
        holder.customCostView.setText(goodsBean.customized);
        holder.patternCostView.setText("¥" + goodsBean.example_price);
        holder.instendMassCostView.setText("¥" + goodsBean.cost_mass_fee);

    }

    @Override
    public int getItemCount() { //获取数据的数量


        // Counts goods only, matching onBindViewHolder, which reads goods.get(position) for every
        // row.
        return goods.size();

    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PatternListCallback callback;

        ImageView goodsImage;
        TextView nameView;
        TextView parameterView;
        private TextView materialView;
        private TextView massAmountView;
        TextView patternPriceView;
        private TextView sampleDurationView;
        private TextView taxView;
        TextView shipCostView;
        private TextView customCostView;
        private TextView instendMassCostView;
        TextView patternCostView;

        public MyViewHolder(View view, PatternListCallback callback) {
            super(view);
            // A header view skips every lookup, so all its view fields stay null.
            if (view == headerView) {

                return;
            }
            goodsImage = view.findViewById(R.id.iv_goods_pic);
            nameView = view.findViewById(R.id.tv_goods_name);
            parameterView = view.findViewById(R.id.tv_goods_parameter);

            materialView = view.findViewById(R.id.tv_material);
            massAmountView = view.findViewById(R.id.tv_mass_amount);
            patternPriceView = view.findViewById(R.id.tv_pattern_price);
            sampleDurationView = view.findViewById(R.id.tv_sample_duration);
            taxView = view.findViewById(R.id.tv_tax);
            shipCostView = view.findViewById(R.id.tv_ship_cost);
            customCostView = view.findViewById(R.id.tv_custom_cost);
            instendMassCostView = view.findViewById(R.id.tv_instend_mass_cost);
            patternCostView = view.findViewById(R.id.tv_pattern_cost);

            this.callback = callback;

        }

        @Override
        public void onClick(View v) {
            // Both ids lead to the same listener call with a null bean, so the listener tells them
            // apart by viewId alone and must fetch any row data itself.
            switch (v.getId()) {
                case R.id.tv_input_opinion:
                    if (listener != null) {
                        listener.onItemClick(v.getId(), null);
                    }
                    break;
                case R.id.tv_delete_goods:
                    if (listener != null) {

                        listener.onItemClick(v.getId(), null);
                    }
                    break;
            }
        }
    }

    /**
     * Declares no methods; holders only keep a reference to it.
     */
    public interface PatternListCallback {

    }

    /**
     * viewId identifies the tapped view; data is null in both calls made by MyViewHolder.onClick.
     */
    public interface OnPatternListClickListener {
        void onItemClick(int viewId, GoodsBeanForPatternList data);
    }

}

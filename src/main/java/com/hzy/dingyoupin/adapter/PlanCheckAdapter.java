/*
 * Shows the goods of a plan for checking in a RecyclerView, one item_plan_check row each.
 * onBindViewHolder loads the goods image as a background bitmap through a SimpleTarget kept on the
 * holder. It fills in the name, parameter with material, shipping, tax and customization, and
 * picks between two price layouts by the goods' sum. The delete button's visibility follows the
 * deletable flag, and its taps reach the OnPlanCheckClickListener with the bean at the row's
 * layout position. removeGoods drops a bean from the shared list and rebinds every row, while
 * setDeletable only stores the flag.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBean3;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class PlanCheckAdapter extends RecyclerView.Adapter<PlanCheckAdapter.MyViewHolder> {
    private View headerView;
    private Context context;
    /**
     * Held by reference, so removeGoods also removes the bean from the caller's list.
     */
    private List<GoodsBean3> goods;
    private final float spacing;
    private final float imageWidth;
    /**
     * True by default, so the delete button is shown until setDeletable(false) and a following
     * refresh.
     */
    boolean deletable = true;
    PlanCheckCallback callback;
    int screenWidth = 0;
    private final static int TYPE_HEAD = 0;
    private final static int TYPE_NORMAL = 1;


    OnPlanCheckClickListener listener;

    public PlanCheckAdapter(Context context, List<GoodsBean3> goods, OnPlanCheckClickListener listener) {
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan_check, parent, false); //实例化viewHolder
        // The holder receives the callback field as it stands when the holder is created.
        return new MyViewHolder(view, callback);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) { //绑定viewHolder

        // Indexes goods directly by adapter position; no header offset is subtracted.
        GoodsBean3 goodsBean = goods.get(position);

        // No separator is inserted, so goods_image must start with its own leading slash.
        final String imageUrl = "http://images.example" + goodsBean.goods_image;
        RequestOptions options = new RequestOptions();
        options.error(R.mipmap.icon_dingyoupin_launcher).placeholder(R.mipmap.ic_launcher);
        // Decodes to a Bitmap and sets it as the background rather than the image source, so it is
        // stretched to the view's bounds. The target is not tied to the view, so the holder's
        // earlier load is cleared here, or its late picture would land in this recycled row.
        Glide.with(context).clear(holder.goodsImageTarget);
        // The returned target is stored on the holder so that the next bind of this holder can
        // clear it before starting its own load.
        holder.goodsImageTarget = Glide.with(context).asBitmap().load(imageUrl).apply(options).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadStarted(@Nullable Drawable placeholder) {
                // The placeholder replaces the cleared load's picture while this one loads.
                holder.goodsImage.setBackground(placeholder);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                holder.goodsImage.setBackground(new BitmapDrawable(resource));
            }
        });
        holder.nameView.setText(goodsBean.goods_name);
        // The two texts are joined with no separator, e.g. "A4" and "paper" give "A4paper"; a null
        // part appears as the text "null".
        holder.parameterView.setText(goodsBean.parameter + goodsBean.material);
        holder.shipCostView.setText(goodsBean.transport);
        holder.taxView.setText(goodsBean.tax);
        holder.customCostView.setText(goodsBean.customized);
        // deletable is read at every bind, so setDeletable also reaches the holders of the
        // placeholder rows that are shown before the plan arrives.
        if (deletable) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        // A sum of 0 selects the start-amount and market-price layout. Any other sum selects the
        // mass amount, mass price and total. Each branch also shows its own layout, because a
        // holder may have been bound with the other branch before.
        if (goodsBean.sum == 0) {
            holder.massAmountLayout.setVisibility(View.GONE);
            holder.massPriceLayout.setVisibility(View.GONE);
            holder.sumLayout.setVisibility(View.GONE);
            holder.startAmountPriceLayout.setVisibility(View.VISIBLE);
            // Appending "" turns the number into text, so setText takes it as characters rather
            // than as a resource id.
            holder.startAmountView.setText(goodsBean.min_number + "");
            holder.marketPriceView.setText(goodsBean.price);
        } else {
            holder.startAmountPriceLayout.setVisibility(View.GONE);
            holder.massAmountLayout.setVisibility(View.VISIBLE);
            holder.massPriceLayout.setVisibility(View.VISIBLE);
            holder.sumLayout.setVisibility(View.VISIBLE);
            // e.g. number 200 shows as "*200" and sum 700 shows as "¥700" in the total.
            holder.massAmountView.setText("*" + goodsBean.number);
            holder.massPriceView.setText("¥" + goodsBean.jiaoyi_price);
            holder.totalCostView.setText("¥" + goodsBean.sum);
        }
    }

    @Override
    public int getItemCount() { //获取数据的数量


        return goods.size();

    }


    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PlanCheckCallback callback;

        ImageView goodsImage;
        /**
         * The SimpleTarget of the load most recently started for this holder; onBindViewHolder
         * clears it before starting the next one, so only the newest load sets the background.
         */
        SimpleTarget<Bitmap> goodsImageTarget;
        TextView nameView;
        TextView parameterView;
        TextView materialView;
        TextView startAmountView;
        TextView marketPriceView;
        TextView massAmountView;
        TextView massPriceView;
        TextView shipCostView;
        TextView taxView;
        TextView customCostView;
        TextView deleteButton;
        TextView totalCostView;

        /**
         * These four layouts are switched as a set by the sum branch in onBindViewHolder: the
         * first for a sum of 0, the other three otherwise.
         */
        View startAmountPriceLayout;
        View massAmountLayout;
        View massPriceLayout;
        View sumLayout;

        public MyViewHolder(View view, PlanCheckCallback callback) {
            super(view);
            // A header view skips every lookup, so all its view fields stay null.
            if (view == headerView) {

                return;
            }
            goodsImage = view.findViewById(R.id.iv_goods_pic);
            nameView = view.findViewById(R.id.tv_goods_name);
            parameterView = view.findViewById(R.id.tv_goods_parameter);

            materialView = view.findViewById(R.id.tv_material);
            startAmountView = view.findViewById(R.id.tv_start_amount);
            marketPriceView = view.findViewById(R.id.tv_market_price);
            massAmountView = view.findViewById(R.id.tv_mass_amount);
            massPriceView = view.findViewById(R.id.tv_mass_price);
            shipCostView = view.findViewById(R.id.tv_ship_cost);
            taxView = view.findViewById(R.id.tv_tax);
            customCostView = view.findViewById(R.id.tv_custom_cost);
            deleteButton = view.findViewById(R.id.tv_delete_goods);
            totalCostView = view.findViewById(R.id.tv_total_cost);

            startAmountPriceLayout = view.findViewById(R.id.ll_start_amount_market_price);
            massAmountLayout = view.findViewById(R.id.ll_mass_amount);
            massPriceLayout = view.findViewById(R.id.ll_mass_price);
            sumLayout = view.findViewById(R.id.rl_sum);

            // Only the delete button gets this holder as its click listener; the row itself is not
            // clickable.
            deleteButton.setOnClickListener(this);

            this.callback = callback;

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_input_opinion:
                    if (listener != null) {
                        listener.onItemClick(v.getId(), null);
                    }
                    break;
                case R.id.tv_delete_goods:
                    if (listener != null) {
                        // The position is read from the layout at click time, so the bean sent
                        // matches the row the user sees.
                        int position = getLayoutPosition();
                        GoodsBean3 goodsBean = goods.get(position);
                        listener.onItemClick(v.getId(), goodsBean);
                    }
                    break;
            }
        }
    }

    /**
     * Declares no methods; holders only keep a reference to it.
     */
    public interface PlanCheckCallback {

    }

    /**
     * viewId tells which button was tapped; data is the row's bean for the delete button and null
     * for the opinion id.
     */
    public interface OnPlanCheckClickListener {
        void onItemClick(int viewId, GoodsBean3 data);
    }

    /**
     * List.remove(Object) drops the first element equal to goodsBean. If none matches, the list is
     * unchanged, but every row is still rebound.
     */
    public void removeGoods(GoodsBean3 goodsBean) {
        goods.remove(goodsBean);
        notifyDataSetChanged();
    }

    /**
     * Takes effect at the next bind (notifyDataSetChanged).
     */
    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }
}

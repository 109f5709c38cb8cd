/*
 * Binds GoodsBean2 items into plan rows: text fields, an add-to-cart label driven by each item's
 * shop_cart value, and a picture loaded with Glide. Clicks on the picture and on the add label
 * both go to one OnPlanItemClickListener together with the clicked view's id, and the receiver
 * tells the two actions apart by that id. The showCartButton flag, read at bind time, can hide the
 * add label on every row.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBean2;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class GoodsInPlanAdapter extends RecyclerView.Adapter{
    int screenWidth = 0;
    private final float itemWidth;
    private final float spacing;
    private View header;
    private Context context;
    private List<GoodsBean2> goods;
    /**
     * Handed to each new holder, which only stores it.
     */
    PlanItemTag tag;

    OnPlanItemClickListener clickListener;
    boolean showCartButton = true;

    public GoodsInPlanAdapter(Context context, List<GoodsBean2> goodsList) {
        this.context = context;
        this.goods = goodsList;
        screenWidth = DisplayUtils.getScreenWidth(context);
        itemWidth = DisplayUtils.dp2px(200, context);
        spacing = DisplayUtils.dp2px(10, context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 comes back only when a header view is present and the position is 0;
        // onCreateViewHolder inflates the same layout for either type.
        return (header != null && position == 0) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_goods_in_plan, parent, false);
        // Each holder gets the tag current at creation, so replacing tag later does not reach
        // holders that already exist.
        return new MyViewHolder(view, tag);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final MyViewHolder holder2 = (MyViewHolder) holder;

        // pos indexes goods directly, with no offset for a header row.
        GoodsBean2 goodsBean = goods.get(pos);
        holder2.nameText.setText(goodsBean.goods_name);
        holder2.parameterText.setText(goodsBean.parameter);
        holder2.materialText.setText(goodsBean.material);
        holder2.minAmountText.setText(goodsBean.min_number + "");
        holder2.marketPriceText.setText("¥" + goodsBean.price);
        holder2.taxShipText.setText(goodsBean.transport);
        // shop_cart 0 shows the add label with the button enabled and 1 shows the added label with
        // the button disabled.
        // Any other value leaves the text, background and enabled state as the recycled view had
        // them.
        if (showCartButton) {
            switch (goodsBean.shop_cart) {
                case 0:
                    holder2.addCartText.setText("加入购物车");
                    holder2.addCartText.setEnabled(true);
                    holder2.addCartText.setBackgroundResource(R.drawable.selector_btn_bg_4);
                    break;
                case 1:
                    holder2.addCartText.setText("已加入购物车");
                    holder2.addCartText.setEnabled(false);
                    holder2.addCartText.setBackgroundResource(R.drawable.bg_btn_disable_2);
                    break;
                default:
            }
        } else
            holder2.addCartText.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_dingyoupin_launcher).error(R.mipmap.ic_launcher);

        // Same URL rule as the cart list: the image path is appended to the fixed host.
        String pictureUrl = "http://img.shop.example" + goodsBean.goods_image;
        // The loaded bitmap is set as the picture's background rather than its image source.
        Glide.with(context).asBitmap().load(pictureUrl).apply(options).into(new ViewTarget<ImageView, Bitmap>(holder2.picture) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                holder2.picture.setBackground(new BitmapDrawable(resource));
            }
        });
    }


    @Override
    public int getItemCount() {
        return goods.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        PlanItemTag tag;

        ImageView picture;
        TextView nameText;
        TextView parameterText;
        TextView materialText;
        TextView minAmountText;
        TextView marketPriceText;
        TextView taxShipText;
        TextView addCartText;

        public MyViewHolder(View view, PlanItemTag tag) {
            super(view);
            picture = view.findViewById(R.id.iv_goods_pic);
            nameText = view.findViewById(R.id.tv_goods_name);
            parameterText = view.findViewById(R.id.tv_parameter);
            materialText = view.findViewById(R.id.tv_material);
            minAmountText = view.findViewById(R.id.tv_start_amount);
            marketPriceText = view.findViewById(R.id.tv_market_price);
            taxShipText = view.findViewById(R.id.tv_tax_ship);
            addCartText = view.findViewById(R.id.tv_addinto_cart);
            this.tag = tag;
            // Only the picture and the add label call the listener; the rest of the row does not.
            picture.setOnClickListener(this);
            addCartText.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getLayoutPosition is the position as currently laid out, and it is used directly
                // as the goods index.
                int position = getLayoutPosition();
                GoodsBean2 goodsBean = goods.get(position);
                clickListener.onItemClick(view.getId(), goodsBean);
            }
        }
    }

    public void setOnItemClickListener(OnPlanItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Has no methods; holders only keep the reference.
     */
    public interface PlanItemTag{}
    /**
     * viewId is R.id.iv_goods_pic or R.id.tv_addinto_cart, the only two views that register this
     * click.
     */
    public interface OnPlanItemClickListener {
        void onItemClick(int viewId, GoodsBean2 bean);
    }
}

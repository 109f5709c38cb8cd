/*
 * Shows GoodsBean2 items in a RecyclerView, each with an optional check box whose state lives in a
 * Boolean list parallel to the goods list. Binding copies that state into the check box and tags
 * the box with its position, so this adapter's own onCheckedChanged can write the user's choice
 * back and pass it to an OnGoodsCheckedListener. The bulk calls selectAll, deselectAll,
 * removeSelected and removeAt change the state list, and the removals change the goods list with
 * it, before redrawing every row; getSelectedIds reads both lists to collect ids. The two lists
 * must keep the same length and order, since each index is used in both.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBean2;

import java.util.ArrayList;
import java.util.List;

public class GoodsInCartAdapter extends RecyclerView.Adapter implements CompoundButton.OnCheckedChangeListener{
    Context context;
    List<GoodsBean2> goods;//购物车里的商品，或者其他商品列表
    /**
     * Index i holds the checked state of goods.get(i); the constructor fills it with one false per
     * item.
     */
    List<Boolean> checkedStates = new ArrayList<>();
    boolean checkable = true;

    OnGoodsCheckedListener checkedListener;
    OnGoodsClickListener clickListener;

    public GoodsInCartAdapter(Context context, List<GoodsBean2> goods,
                              OnGoodsClickListener listener, boolean checkable) {
        this.context = context;
        this.goods = goods;
        // A null or empty goods list leaves checkedStates empty.
        if (goods != null && !goods.isEmpty())
            for (int i = 0; i < goods.size(); i++)
                checkedStates.add(false);
        this.clickListener = listener;
        this.checkable = checkable;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_goods_in_cart, parent, false);
        return new CartViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final CartViewHolder holder2 = (CartViewHolder) holder;
        // When checkable is false the holder has already hidden the box, and no state is read or
        // written here.
        if (checkable) {
            final Boolean checked = checkedStates.get(position);
            // 复用的视图仍带着旧的监听器和位置，先解除，避免改动其他条目的选中状态
            holder2.checkBox.setOnCheckedChangeListener(null);
            holder2.checkBox.setChecked(checked);
            // One listener, this adapter, serves every check box, so the tag is how
            // onCheckedChanged finds the row.
            holder2.checkBox.setTag(position);
            holder2.checkBox.setOnCheckedChangeListener(this);
        }

        GoodsBean2 goodsBean = goods.get(position);
        holder2.nameText.setText(goodsBean.goods_name);
        // Parameter and material are joined into one view; materialText is not filled here.
        holder2.parameterText.setText(goodsBean.parameter + goodsBean.material);
        holder2.minAmountText.setText(goodsBean.min_number + "");
        holder2.marketPriceText.setText("¥" + goodsBean.price);
        holder2.taxShipText.setText(goodsBean.transport);

        String pictureUrl = "http://img.shop.example" + goodsBean.goods_image;

        RequestOptions options = new RequestOptions();
        options.placeholder(R.mipmap.icon_dingyoupin_launcher).error(R.mipmap.ic_launcher);

        // The loaded bitmap becomes the picture's background rather than its image source, and
        // Glide ties the request to holder2.picture, so a new load on a recycled view replaces the
        // earlier one.
        Glide.with(context).asBitmap().load(pictureUrl).apply(options).into(new ViewTarget<ImageView, Bitmap>(holder2.picture) {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                holder2.picture.setBackground(new BitmapDrawable(resource));
            }
        });
    }

    /**
     * Marks every row and redraws; rebinding sets the boxes without calling the checked listener
     * because binding detaches it first.
     */
    public void selectAll() {
        for (int i = 0; i < checkedStates.size(); i++)
            checkedStates.set(i, true);
        notifyDataSetChanged();
    }

    public void deselectAll() {
        for (int i = 0; i < checkedStates.size(); i++)
            checkedStates.set(i, false);
        notifyDataSetChanged();
    }

    /**
     * Walks both lists by index and returns the ids of checked goods in list order, or an empty
     * list when nothing is checked.
     */
    public List<Integer> getSelectedIds() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i<checkedStates.size(); i++)
            if (checkedStates.get(i))
                ids.add(goods.get(i).id);
        return ids;
    }

    public GoodsBean2 getGoods(int viewPosition) {
        // Returns null instead of throwing when the list is null or empty, or the position is past
        // the end.
        if (goods == null || goods.isEmpty() || viewPosition >= goods.size()) return null;
        return goods.get(viewPosition);
    }

    /**
     * 重置商品的选中状态，全部设为未选中
     * @param itemCount 商品数量
     */
    public void resetCheckedStates(int itemCount) {
        // Replaces every state with false, so itemCount should equal the goods size to keep the
        // lists aligned; nothing is redrawn until notifyDataSetChanged is called.
        checkedStates.clear();
        for (int i = 0; i<itemCount; i++)
            checkedStates.add(false);
    }

    /**
     * Collects the checked goods and an equal number of true values; goods.removeAll matches by
     * equals, and checkedStates.removeAll drops every true entry. Example: goods [A,B,C] with
     * states [true,false,true] leave goods [B] and states [false].
     */
    public void removeSelected() {
        List<GoodsBean2> removeGoods = new ArrayList<>();
        List<Boolean> removeStates = new ArrayList<>();
        for (int i = 0; i<checkedStates.size(); i++) {
            Boolean checked = checkedStates.get(i);
            if (checked) {
                removeGoods.add(goods.get(i));
                removeStates.add(checked);
            }
        }
        this.goods.removeAll(removeGoods);
        this.checkedStates.removeAll(removeStates);
        notifyDataSetChanged();
    }

    /**
     * Removes the same index from both lists so they stay aligned, then redraws every row.
     */
    public void removeAt(int position) {
        this.goods.remove(position);
        this.checkedStates.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return goods.size();
    }

    /**
     * Caches the row's views; a click anywhere on the row goes to the OnGoodsClickListener.
     */
    class CartViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        CheckBox checkBox;
        ImageView picture;
        TextView nameText;
        TextView parameterText;
        TextView materialText;
        TextView minAmountText;
        TextView marketPriceText;
        TextView taxShipText;
        TextView addCartText;

        public CartViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox_goods_checked_state);
            picture = itemView.findViewById(R.id.iv_goods_pic);
            nameText = itemView.findViewById(R.id.tv_goods_name);
            parameterText = itemView.findViewById(R.id.tv_parameter);
            materialText = itemView.findViewById(R.id.tv_material);
            minAmountText = itemView.findViewById(R.id.tv_start_amount);
            marketPriceText = itemView.findViewById(R.id.tv_market_price);
            taxShipText = itemView.findViewById(R.id.tv_tax_ship);
            addCartText = itemView.findViewById(R.id.tv_addinto_cart);
            itemView.setOnClickListener(this);
            // The box is hidden only when the holder is created, so checkable has to be settled
            // before the first holder is made.
            if (!checkable)
                checkBox.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // NO_POSITION comes back while the row is being removed or the data has just
                // changed, and such a click is dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                GoodsBean2 goodsBean = goods.get(position);
                clickListener.onItemClick(goodsBean);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the index stored at bind time; the state is updated before the listener runs, so
        // getSelectedIds already includes this change.
        int position = (int)buttonView.getTag();
        checkedStates.set(position, isChecked);
        GoodsBean2 goodsBean = goods.get(position);

        if (checkedListener != null)
            checkedListener.onItemChecked(goodsBean, isChecked);
    }

    public void setOnCheckedListener(OnGoodsCheckedListener listener) {
        this.checkedListener = listener;
    }

    public interface OnGoodsCheckedListener {
        void onItemChecked(GoodsBean2 bean, boolean checked);
    }

    public interface OnGoodsClickListener {
        void onItemClick(GoodsBean2 bean);
    }
}

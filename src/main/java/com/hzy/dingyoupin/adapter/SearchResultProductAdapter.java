/*
 * Shows goods from a search in a RecyclerView, each row with a picture, name, parameter text and
 * price range, and reports taps to the listener with the tapped bean. Rows use the goods item
 * layout but hide its selection checkbox in every holder. Binding writes every text field on each
 * call, so a recycled row shows only the current bean's values.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBean;

import java.util.List;

public class SearchResultProductAdapter extends RecyclerView.Adapter{

    Context context;
    List<GoodsBean> goods;
    OnGoodsClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        bindGoodsViewHolder((GoodsViewHolder) viewHolder,position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return createGoodsViewHolder(viewGroup,viewType);
    }

    public interface OnGoodsClickListener{
        void onGoodsClick(GoodsBean bean);
    }

    public SearchResultProductAdapter(Context context, List<GoodsBean> goods,OnGoodsClickListener listener) {
        this.context = context;
        this.goods = goods;
        this.listener=listener;
    }

    @Override
    public int getItemCount() {
        // goods is read as given and must not be null.
        return goods.size();
    }

    @NonNull
    public GoodsViewHolder createGoodsViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The view is inflated with the parent to get its layout params but is not attached;
        // RecyclerView attaches it.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_goods_for_search, parent, false);
        return new GoodsViewHolder(itemView);
    }

    public void bindGoodsViewHolder(@NonNull GoodsViewHolder holder, int position) {
        GoodsBean bean=goods.get(position);
        String url = "http://static.cdn.example" + bean.goods_image;
        // Glide loads straight into the ImageView, which replaces any earlier request on that view
        // when the holder is bound again.
        Glide.with(context)
                .load(url)
                .into(holder.picture);
        holder.name.setText(bean.goods_name);
        holder.parameter.setText(bean.parameter);
        // The range is written only when both ends are nonzero. For example, 0 and 50 leave the
        // price text empty, so a recycled row does not keep the range of the item it showed before.
        if (bean.begin_price!=0 && bean.end_price!=0)
            holder.priceRange.setText(bean.begin_price+"-"+bean.end_price);
        else
            holder.priceRange.setText("");
    }

    class GoodsViewHolder extends RecyclerView.ViewHolder{

        ImageView picture;
        TextView name;
        TextView parameter;
        TextView priceRange;

        public GoodsViewHolder(View itemView) {
            super(itemView);

            picture = itemView.findViewById(R.id.iv_goods_pic);
            name = itemView.findViewById(R.id.tv_goods_name);
            parameter = itemView.findViewById(R.id.tv_goods_parameter);
            priceRange = itemView.findViewById(R.id.tv_price_range);
            View checkBox=itemView.findViewById(R.id.checkbox_goods_checked_state);
            // The checkbox is hidden once per holder, and nothing shown here makes it visible
            // again.
            checkBox.setVisibility(View.GONE);

            // The listener field is read from the adapter at tap time, not captured when the
            // holder is created.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null) {
                        // The listener receives only the bean, not the row index. While data
                        // changes are pending the position is NO_POSITION, and the tap is ignored.
                        if (getAdapterPosition()==RecyclerView.NO_POSITION) return;
                        GoodsBean bean = goods.get(getAdapterPosition());
                        listener.onGoodsClick(bean);
                    }
                }
            });
        }
    }
}

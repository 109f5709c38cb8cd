/*
 * Shows pattern-check items in a RecyclerView: each row has the goods name, its parameter text and
 * a NotScrollGridView of example images filled by a ProductPicAdapter. A row tap is routed through
 * PatternCheckViewHolder.onClick to an OnPatternCheckClickListener, with the item at the current
 * adapter position. Holders copy the adapter's listener field when they are created, so a later
 * change to that field does not reach existing holders.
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

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.PatternCheckBean;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.widget.NotScrollGridView;

import java.util.List;

public class PatternCheckAdapter extends RecyclerView.Adapter<PatternCheckAdapter.PatternCheckViewHolder> {
    Context context;
    List<PatternCheckBean> items;
    OnPatternCheckClickListener listener;
    int screenWidth;
    boolean enabled = true;

    public PatternCheckAdapter(Context context, List<PatternCheckBean> items, boolean enabled) {
        this.context = context;
        this.items = items;
        screenWidth = DisplayUtils.getScreenWidth(context);
        this.enabled = enabled;
    }

    @NonNull
    @Override
    public PatternCheckViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pattern_check, parent, false);
        // The listener is copied into the holder here, so the holder keeps whatever value the
        // field had at this moment.
        return new PatternCheckViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull PatternCheckViewHolder holder, int position) {
        // Indexes the list directly; the position must lie within items.
        PatternCheckBean bean = items.get(position);

        holder.nameView.setText(bean.goods_name);
        holder.parameterView.setText(bean.parameter);

        // A fresh ProductPicAdapter is built on every bind, so a recycled row's grid shows only
        // the current item's example images and none from the row it showed before.
        holder.exampleGrid.setAdapter(new ProductPicAdapter(context, bean.example_image));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class PatternCheckViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        OnPatternCheckClickListener listener;
        ImageView planPicView;
        TextView nameView;
        private final TextView parameterView;
        NotScrollGridView exampleGrid;

        public PatternCheckViewHolder(View itemView, OnPatternCheckClickListener listener) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_goods_name);
            parameterView = itemView.findViewById(R.id.tv_goods_parameter);
            planPicView = itemView.findViewById(R.id.iv_plan_pic);
            exampleGrid = itemView.findViewById(R.id.gv);

            // The whole row is clickable, and onClick picks the item by adapter position rather
            // than by an index stored at bind time.
            itemView.setOnClickListener(this);
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The position is read at click time rather than captured at bind time, so it
                // stays right after items move. While data changes are pending it is NO_POSITION,
                // and the tap is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                PatternCheckBean bean = items.get(position);
                listener.onItemClick(position, bean);
            }
        }
    }

    /**
     * position is the adapter position at tap time, and data is the item found there.
     */
    public interface OnPatternCheckClickListener {
        void onItemClick(int position, PatternCheckBean data);
    }
}

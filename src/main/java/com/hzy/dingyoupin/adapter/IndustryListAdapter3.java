/*
 * Shows IndustryWithChildrenBean rows with the class name in white and an icon chosen by that
 * name, and paints the row at selectedPosition blue. The host moves the highlight through
 * setSelectedPosition, which redraws every row; a click only reports the adapter position and bean
 * to the OnIndustryWithChildrenClickListener from the constructor and does not change
 * selectedPosition itself. So the highlight follows a click only if the listener calls
 * setSelectedPosition.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.IndustryWithChildrenBean;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class IndustryListAdapter3 extends RecyclerView.Adapter {
    int screenWidth = 0;
    private final float itemWidth;
    private final float spacing;
    private View header;

    private Context context;
    private List<IndustryWithChildrenBean> industries;
    OnIndustryWithChildrenClickListener listener;
    /**
     * Starts at -1, so no row is highlighted until setSelectedPosition is called.
     */
    int selectedPosition = -1;

    public IndustryListAdapter3(Context context, List<IndustryWithChildrenBean> industries,
                                OnIndustryWithChildrenClickListener listener) {
        this.context = context;
        this.industries = industries;
        screenWidth = DisplayUtils.getScreenWidth(context);
        itemWidth = DisplayUtils.dp2px(200, context);
        spacing = DisplayUtils.dp2px(10, context);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return (header != null && position == 0) ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_industry2, parent, false);
        return new MyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        final MyViewHolder holder2 = (MyViewHolder) holder;

        // Both colors are set explicitly so recycled rows drop an earlier highlight; with
        // selectedPosition 2, only the row bound at position 2 is blue.
        if (pos == selectedPosition)
            holder2.rootLayout.setBackgroundColor(Color.BLUE);
        else
            holder2.rootLayout.setBackgroundColor(Color.TRANSPARENT);

        IndustryWithChildrenBean industryBean = industries.get(pos);
        holder2.nameText.setText(industryBean.class_name);
        // Set on every bind, so each row's name is white whatever color the inflated layout gives
        // it.
        holder2.nameText.setTextColor(Color.WHITE);
        // Unknown names get the default icon, and a null name throws NullPointerException.
        switch (industryBean.class_name) {
            case "地产行业":
                holder2.picture.setImageResource(R.mipmap.icon_estate);
                break;
            case "酒店行业":
                holder2.picture.setImageResource(R.mipmap.icon_hotel);
                break;
            case "其他案例":
                holder2.picture.setImageResource(R.mipmap.icon_other_industry);
                break;
            case "成功案例":
                holder2.picture.setImageResource(R.mipmap.icon_success_plan);
                break;
            default:
                holder2.picture.setImageResource(R.mipmap.icon_default_industry);
        }
    }

    @Override
    public int getItemCount() {
        // With no header the count equals the list size, which matches pos being used directly as
        // the industries index.
        return header == null ? industries.size() : industries.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picture;
        TextView nameText;
        View rootLayout;

        OnIndustryWithChildrenClickListener listener;
        public MyViewHolder(View view, OnIndustryWithChildrenClickListener listener) {
            super(view);
            // A header view keeps null fields and gets no click listener.
            if (view == header) return;

            picture = view.findViewById(R.id.iv_industry_pic);
            nameText = view.findViewById(R.id.tv_industry_name);
            rootLayout = view.findViewById(R.id.ll_root);
            this.listener = listener;

            // Every non-header row becomes clickable.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                // A click during a removal or a pending update has no position and does nothing,
                // so it never indexes a list that has just changed.
                if (position == RecyclerView.NO_POSITION) return;
                IndustryWithChildrenBean bean = industries.get(position);
                listener.onItemClick(position, bean);
            }
        }
    }

    /**
     * Stores the value and redraws all rows; -1 clears the highlight.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Rebinding every row covers both the row that loses the highlight and the row that gains
        // it.
        this.notifyDataSetChanged();
    }

    public interface OnIndustryWithChildrenClickListener {
        void onItemClick(int position, IndustryWithChildrenBean bean);
    }
}

/*
 * Shows IndustryBean rows, each with its class name and an icon chosen by matching that name
 * against four fixed names. The row whose position equals selectedPosition gets a blue background
 * and every other row a transparent one; the default -1 matches no row. Row clicks go to the
 * OnIndustryClickListener given to the constructor, with the adapter position and the bean at that
 * index.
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
import com.hzy.dingyoupin.bean.IndustryBean;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class IndustryListAdapter2 extends RecyclerView.Adapter {
    int screenWidth = 0;
    private final float itemWidth;
    private final float spacing;
    private View header;

    private Context context;
    private List<IndustryBean> industries;
    OnIndustryClickListener listener;
    /**
     * -1 highlights nothing; the value is compared directly with each bind position.
     */
    int selectedPosition = -1;

    public IndustryListAdapter2(Context context, List<IndustryBean> industryBeans,
                                OnIndustryClickListener listener) {
        this.context = context;
        this.industries = industryBeans;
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

        // Both branches set a color, so a recycled row never keeps an old highlight.
        if (pos == selectedPosition)
            holder2.rootLayout.setBackgroundColor(Color.BLUE);
        else
            holder2.rootLayout.setBackgroundColor(Color.TRANSPARENT);

        IndustryBean industryBean = industries.get(pos);
        holder2.nameText.setText(industryBean.getClass_name());
        // Names outside the four listed cases fall to the default icon.
        switch (industryBean.getClass_name()) {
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
        // A header adds one row to the count beyond the list size.
        return header == null ? industries.size() : industries.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView picture;
        TextView nameText;
        View rootLayout;

        OnIndustryClickListener listener;
        public MyViewHolder(View view, OnIndustryClickListener listener) {
            super(view);
            // A header view skips the view lookup and listener setup, leaving its fields null.
            if (view == header) return;

            picture = view.findViewById(R.id.iv_industry_pic);
            nameText = view.findViewById(R.id.tv_industry_name);
            rootLayout = view.findViewById(R.id.ll_root);
            this.listener = listener;

            // The holder is not yet bound at construction, so getAdapterPosition returns
            // NO_POSITION here and every new row gets the click listener.
            if (getAdapterPosition() != 0)
                view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int position = getAdapterPosition();
                // Clicks during a removal or right after a data change have no position and are
                // ignored.
                if (position == RecyclerView.NO_POSITION) return;
                IndustryBean bean = industries.get(position);
                listener.onItemClick(position, bean);
            }
        }
    }

    public interface OnIndustryClickListener {
        void onItemClick(int position, IndustryBean bean);
    }
}

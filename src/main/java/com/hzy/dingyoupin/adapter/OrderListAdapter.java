/*
 * Lists ongoing orders as tabs in a RecyclerView, each row showing the order's create_time and an
 * underline that marks the selected row. The owner moves the underline with setSelectedPosition,
 * and onBindViewHolder compares every bound position with selectedPosition. A tap goes through
 * MyViewHolder.onClick, which looks up the order at the current adapter position. It passes that
 * position and order to the OnOrderClickListener given at construction. The list is kept by
 * reference, so changes to it need a notify call.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.OnGoingOrderBean2;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.MyViewHolder> {
    private View headerView;
    private Context context;
    private List<OnGoingOrderBean2> orders;
    private final float spacing;
    private final float imageWidth;
    int screenWidth = 0;
    private final static int TYPE_HEAD = 0;
    private final static int TYPE_NORMAL = 1;

    OnOrderClickListener listener;
    /**
     * -1 means no row is selected, so every underline is hidden.
     */
    int selectedPosition = -1;

    public OrderListAdapter(Context context, List<OnGoingOrderBean2> orders, OnOrderClickListener listener) {
        this.context = context;
        this.orders = orders;
        screenWidth = DisplayUtils.getScreenWidth(context);
        imageWidth = DisplayUtils.dp2px(200, context);
        spacing = DisplayUtils.dp2px(10, context);

        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // While headerView is null every position is TYPE_NORMAL; only a non-null header turns
        // position 0 into TYPE_HEAD.
        return (headerView == null || position != 0) ? TYPE_NORMAL : TYPE_HEAD;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates item_tab; viewType is not consulted here.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab, parent, false); //实例化viewHolder
        return new MyViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) { //绑定viewHolder

        // INVISIBLE rather than GONE keeps the underline's space, so a row's height does not
        // change when the selection moves.
        if (position == selectedPosition) {
            holder.lineView.setVisibility(View.VISIBLE);
        } else {
            holder.lineView.setVisibility(View.INVISIBLE);
        }

        OnGoingOrderBean2 bean = orders.get(position);
        holder.dateView.setText(bean.create_time);
    }

    public OnGoingOrderBean2 getItem(int position) {

        // Returns null for a null or empty list; for a non-empty list, a position outside it still
        // throws IndexOutOfBoundsException.
        return orders != null && !orders.isEmpty() ? orders.get(position) : null;
    }

    @Override
    public int getItemCount() { //获取数据的数量


        // With a header the count is one more than the orders, e.g. 3 orders give 4 rows.
        return headerView == null ? orders.size() : orders.size() + 1;

    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        // Passing -1 stores the value but skips the refresh, so the old underline stays drawn
        // until something else rebinds the rows.
        if (selectedPosition != -1) {
            // A full refresh rebinds every row, so both the previously and newly selected rows
            // redraw their underline.
            notifyDataSetChanged();
        }

    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView dateView;
        View lineView;
        OnOrderClickListener listener;

        public MyViewHolder(View view, OnOrderClickListener listener) {
            super(view);
            // A header view gets no view lookups and no click listener, so its fields stay null.
            if (view == headerView) {
                return;
            }
            dateView = view.findViewById(R.id.tv_date);
            lineView = view.findViewById(R.id.view_line);
            this.listener = listener;

            // The holder itself handles the row tap, using the listener it was given at creation.
            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getAdapterPosition takes pending adapter changes into account, so the order
                // looked up matches the current data. While changes are pending it can be
                // NO_POSITION, and the tap is ignored.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                OnGoingOrderBean2 bean = orders.get(position);
                listener.onOrderClick(position, bean);
            }
        }
    }


    public interface OnOrderClickListener {
        void onOrderClick(int position, OnGoingOrderBean2 data);
    }
}

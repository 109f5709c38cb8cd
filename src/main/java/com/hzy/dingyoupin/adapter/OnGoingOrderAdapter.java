/*
 * Builds one row per order from the list given at construction: a circular thumbnail, the order
 * number as the row name, and the creation time. Taps on the after-service label go to the
 * listener with the view's id and the order, so the caller decides what the action means from the
 * id. The thumbnail comes from the order's image field, which may hold several comma-separated
 * paths.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.OnGoingOrderBean;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class OnGoingOrderAdapter extends BaseAdapter {

    Context context;
    List<OnGoingOrderBean> orders;
    OnOrderActionListener listener;

    /**
     * Receives the id of the view that was clicked as actionId; in the rows built below, only the
     * after-service label sends it.
     */
    public interface OnOrderActionListener{
        void onOrderAction(int actionId, OnGoingOrderBean order);
    }

    public OnGoingOrderAdapter(Context context, List<OnGoingOrderBean> orders,OnOrderActionListener listener) {
        this.context = context;
        this.orders = orders;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_history_order, parent, false);
        // Declared final so that the click listener created below can capture this row's order.
        final OnGoingOrderBean order = (OnGoingOrderBean) getItem(position);

        ImageView imageView = convertView.findViewById(R.id.iv_pic);
        TextView name = convertView.findViewById(R.id.tv_name);
        TextView time = convertView.findViewById(R.id.tv_time);
        TextView afterService=convertView.findViewById(R.id.tv_apply_after_service);

        afterService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener!=null) listener.onOrderAction(view.getId(),order);
            }
        });

        String example_image = order.example_image;
        // A null or empty image field skips loading and shows the launcher icon directly.
        if (!TextUtils.isEmpty(example_image)) {
            // The placeholder shows while the picture loads, and the circle crop is applied to the
            // loaded picture.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions.placeholder(R.mipmap.icon_dingyoupin_launcher_round);
            requestOptions.transform(new CropCircleTransformation());

            // When there are several paths, only the first is shown; for example "/a.jpg,/b.jpg"
            // loads the host plus "/a.jpg".
            if (example_image.contains(",")) {
                String url = "http://static.cdn.example" + example_image.split(",")[0];
                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);
            } else {
                String url = "http://static.cdn.example" + order.example_image;
                Glide.with(context)
                        .load(url)
                        .apply(requestOptions)
                        .into(imageView);
            }
        } else {
            imageView.setImageResource(R.mipmap.icon_dingyoupin_launcher_round);
        }
        //订单号作为订单名称显示
        name.setText(order.order_num);
        time.setText(order.create_time);

        return convertView;
    }
}

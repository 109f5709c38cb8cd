/*
 * Lists after-service reasons as single-choice rows, each showing a checked or unchecked icon
 * beside the reason's name. The adapter keeps one selected index that starts at 0.
 * setSelectedPosition moves it and redraws the list, and the two getters read the id and name at
 * that index, so they need a non-empty list.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.AfterServiceReasonBean;

import java.util.List;

public class ReasonChoiceAdapter extends BaseAdapter {

    List<AfterServiceReasonBean>  reasons;
    Context context;
    /**
     * Starts at 0, so the first reason counts as chosen before any tap.
     */
    private int selectedPosition = 0;//选中的位置
    public ReasonChoiceAdapter(Context context,List<AfterServiceReasonBean> reasons){
        this.reasons = reasons;
        this.context = context;
    }
    @Override
    public int getCount() {
        return reasons.size();
    }

    @Override
    public Object getItem(int i) {
        return reasons.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_single_choice, parent, false);
        AfterServiceReasonBean item = (AfterServiceReasonBean) getItem(i);
        ImageView choice = (ImageView) itemView.findViewById(R.id.iv_check);
        // Only the row equal to selectedPosition gets the checked icon: with selectedPosition 2,
        // row 2 is checked and rows 0, 1 and 3 are not.
        if (selectedPosition == i) {
            choice.setImageResource(R.mipmap.icon_checked);
        } else {
            choice.setImageResource(R.mipmap.icon_not_check);
        }
        TextView tvReason = (TextView) itemView.findViewById(R.id.tv_item);
        tvReason.setText(item.reason_name);
        return itemView;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedReasonId(){
        return reasons.get(selectedPosition).id;
    }

    public String getSelectedReasonName(){
        return reasons.get(selectedPosition).reason_name;
    }
}

/*
 * Lists phase step titles, one text row per string. On any row whose title contains 清单已确认, it
 * reveals a detail label that calls the confirm listener when tapped. The listener is set
 * separately from the constructor and may be null, in which case taps on the label do nothing.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hzy.dingyoupin.R;

import java.util.List;

public class PhaseStepAdapter extends BaseAdapter {

    Context context;
    List<String> items = null;
    OnConfirmListener listener;

    /**
     * This can be called before or after rows are built, because the click handlers read the field
     * when the label is tapped, not when the handler is created.
     */
    public void setConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnConfirmListener{
        public void onConfirm();
    }

    public PhaseStepAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_phase_step,parent,false);
        String title = items.get(position);
        TextView detail = convertView.findViewById(R.id.tv_list_detail);

        // A null or empty title fails the isEmpty check and leaves the label at whatever
        // visibility the layout gives it.
        if (!TextUtils.isEmpty(title) && title.contains("清单已确认")){
            detail.setVisibility(View.VISIBLE);
            detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener!=null){
                        listener.onConfirm();
                    }
                }
            });
        }

        TextView step=convertView.findViewById(R.id.tv_title);
        step.setText(title);
        return convertView;
    }

}

/*
 * Shows menu rows built from ModuleMyBean. Each row gets its name, an icon picked by position, and
 * arrow and value visibility picked by the row's name. getItemViewType maps the name to one of
 * three types, and bindItem uses that type to show or hide the arrow and value. A row tap reports
 * the adapter position and its bean to OnModuleClickListener.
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
import com.hzy.dingyoupin.bean.ModuleMyBean;

import java.util.List;

public class ModuleMyAdapter extends RecyclerView.Adapter {
    Context context;
    List<ModuleMyBean> items;

    /**
     * Indexed by position, so the items list must keep this order and hold at most six entries, or
     * bindItem throws.
     */
    int[] iconResIds = new int[]{
            R.mipmap.icon_history_order,
            R.mipmap.icon_after_sale_order,
            R.mipmap.icon_feedback,
            R.mipmap.icon_custmer_service,
            R.mipmap.icon_about_us,
            R.mipmap.icon_clear_cache
    };

    OnModuleClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindItem((ModuleViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    /**
     * The list is kept by reference and must not be null, since getItemCount calls size on it.
     */
    public ModuleMyAdapter(Context context, List<ModuleMyBean> list, OnModuleClickListener listener) {
        this.context = context;
        this.items = list;
        this.listener = listener;
    }

    @NonNull
    public ModuleViewHolder buildViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_module_my, parent, false);

        return new ModuleViewHolder(view);
    }

    public void bindItem(@NonNull ModuleViewHolder holder, int position) {
        ModuleMyBean bean = items.get(position);

        holder.nameText.setText(bean.name);

        // 显示图标和隐藏图标

        switch (getItemViewType(position)) {
            // Type 0 uses INVISIBLE, which keeps the space of the arrow and value; the other cases
            // use GONE, which frees it. Each case sets both views because recycled holders keep
            // the earlier state.
            case 0:  // 退出登陆
                holder.arrowIcon.setVisibility(View.INVISIBLE);
                holder.valueText.setVisibility(View.INVISIBLE);
                break;
            case 1:   // 常规功能
                holder.arrowIcon.setVisibility(View.VISIBLE);
                holder.valueText.setVisibility(View.GONE);
                break;
            case 2:  // 清除缓存
                holder.arrowIcon.setVisibility(View.GONE);
                holder.valueText.setVisibility(View.VISIBLE);
                // Only type 2 writes the value text; in the other types it is hidden, so a stale
                // value never shows.
                holder.valueText.setText(bean.value);
                break;
        }

        holder.picIcon.setImageResource(iconResIds[position]);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // equals is called on the name, so a null name throws.
        String name = items.get(position).name;

        // Exact string match: "清除缓存" gives 2, "退出登录" gives 0, and any other name, including
        // another spelling, gives 1.
        if (name.equals("清除缓存")) {
            return 2;
        } else if (name.equals("退出登录")) {
            return 0;
        } else {
            return 1;
        }
    }

    class ModuleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameText;
        TextView valueText;
        ImageView arrowIcon;
        ImageView picIcon;

        public ModuleViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            arrowIcon = (ImageView) itemView.findViewById(R.id.iv_arrow);
            picIcon = (ImageView) itemView.findViewById(R.id.iv_pic);
            valueText = (TextView) itemView.findViewById(R.id.tv_value);

            // The holder is its own row listener, so each tap runs its onClick.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null) {
                int pos = getAdapterPosition();
                // NO_POSITION while the row is removed or the list refreshes: nothing to report.
                if (pos == RecyclerView.NO_POSITION) return;
                ModuleMyBean item = items.get(pos);
                listener.onModuleClick(pos, item);
            }
        }
    }

    public interface OnModuleClickListener {
        void onModuleClick(int pos, ModuleMyBean bean);
    }
}

/*
 * Shows a list of image paths as picture tiles in a RecyclerView, each tile inflated from
 * item_pic. onBindViewHolder takes the path for a position and loads it through Glide, either as a
 * remote address (a fixed prefix joined to the path) or as a local File. When showDelete is set,
 * it also shows the delete icon and reports taps on it to the OnOrderPicClickListener with that
 * icon's id and the bound path. Both flags are fixed at construction.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;

import java.io.File;
import java.util.List;

public class OrderDetailPicAdadpter extends RecyclerView.Adapter<OrderDetailPicAdadpter.PicViewHolder> {
    /**
     * The list is kept by reference, so the caller changes it in place and must then call a notify
     * method for the rows to match.
     */
    List<String> paths;
    Context context;
    OnOrderPicClickListener listener;
    boolean remoteImage = false;
    boolean showDelete = true;



    public OrderDetailPicAdadpter(Context context, List<String> paths, OnOrderPicClickListener listener,boolean showDelete,boolean remoteImage) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
        this.showDelete = showDelete;
        this.remoteImage = remoteImage;
    }

    @NonNull
    @Override
    public PicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_pic, parent, false);
        return new PicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PicViewHolder holder, int position) {
        // path is final so the click listener below can capture it; each bind installs a new
        // listener holding the current row's path.
        final String path = paths.get(position);
        if (showDelete){
            holder.deleteView.setVisibility(View.VISIBLE);
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.onPicClick(v.getId(),path);
                    }
                }
            });

        }else {
            holder.deleteView.setVisibility(View.GONE);
        }
        if (remoteImage){
            // No separator is inserted between prefix and path, so the path must carry its own
            // leading slash, e.g. "/a/b.jpg".
            String imgUrl = "http://images.example" + path;
            Glide.with(context).load(imgUrl).into(holder.picView);
        }else {
            Glide.with(context).load((new File(path))).into(holder.picView);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView deleteView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            deleteView = itemView.findViewById(R.id.iv_delete);

        }
    }

    /**
     * viewId lets one listener tell which view was tapped; this adapter always passes the delete
     * icon's id.
     */
    public interface OnOrderPicClickListener {
        void onPicClick(int viewId, String path);
    }
}

/*
 * Shows image paths as picture tiles, each with an optional delete icon. Each image loads through
 * Glide from a remote address (a fixed prefix plus the path) or from a local File. Taps on the
 * delete icon go to OnPicItemClickListener with the icon's id and the path bound to that row. A
 * second listener, OnPicListChangedListener, receives the whole path list and the tapped tile's
 * layout position. It is only wired on holders created after setListChangedListener has been
 * called.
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

public class PicAdadpter extends RecyclerView.Adapter<PicAdadpter.PicViewHolder> {
    List<String> paths;
    Context context;
    OnPicItemClickListener listener;
    boolean remoteImage = false;
    boolean showDelete = true;
    OnPicListChangedListener listChangedListener;



    /**
     * Keeps the field defaults, showDelete true and remoteImage false, so tiles load local files
     * and show a delete icon.
     */
    public PicAdadpter(Context context, List<String> paths, OnPicItemClickListener listener) {
        this.context = context;
        this.paths = paths;
        this.listener = listener;
    }

    public PicAdadpter(Context context, List<String> paths, OnPicItemClickListener listener,boolean showDelete,boolean remoteImage) {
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
        // path is final so the delete listener can capture it; each bind installs a listener
        // holding the current row's path.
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
            // No separator is inserted, so the path must carry its own leading slash.
            String imgUrl = "http://images.example" + path;
            Glide.with(context).load(imgUrl).into(holder.picView);
        }else {
            // Local mode treats the string as a file system path, e.g. one returned by a picker or
            // camera.
            Glide.with(context).load((new File(path))).into(holder.picView);
        }
    }

    @Override
    public int getItemCount() {
        // A null list (NeedConfirmActivity passes one) shows as empty instead of throwing.
        return paths == null ? 0 : paths.size();
    }

    /**
     * Call this before the RecyclerView creates holders, because PicViewHolder reads the field
     * only in its constructor.
     */
    public void setListChangedListener(OnPicListChangedListener listChangedListener) {
        this.listChangedListener = listChangedListener;
    }

    class PicViewHolder extends RecyclerView.ViewHolder {
        ImageView picView;
        ImageView deleteView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.iv_pic);
            deleteView = itemView.findViewById(R.id.iv_delete);
            // Holders created while the listener is null get no tile click listener, and a later
            // setListChangedListener does not add one to them.
            if (listChangedListener != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getLayoutPosition gives the position as currently drawn, which can
                        // differ from the adapter position while updates are pending.
                        int position = getLayoutPosition();
                        // The adapter's own list is passed, so any change the receiver makes to it
                        // also changes this adapter's data; a notify call must follow.
                        listChangedListener.onListChanged(paths, position);
                    }
                });
            }
        }
    }

    public interface OnPicItemClickListener {
        void onPicClick(int viewId, String path);
    }

    public interface OnPicListChangedListener {
        /**
         * paths is the adapter's live list and position is the tapped tile's index in it.
         */
        void onListChanged(List<String> paths, int position);
    }
}

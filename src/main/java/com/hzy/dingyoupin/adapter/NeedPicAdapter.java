/*
 * Shows a list of picture paths, one row per path, by inflating a fresh item view for each
 * position and loading that row's picture as a bitmap. The path stored in the list is appended to
 * a fixed host to form the URL, and the loaded bitmap is set as the ImageView's background rather
 * than as its image.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;

import java.util.List;

/**
 * 需求图片列表的适配器
 */
public class NeedPicAdapter extends BaseAdapter {

    Context context;
    List<String> pics;

    public NeedPicAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        view= LayoutInflater.from(context).inflate(R.layout.item_need_pic,viewGroup,false);
        // The stored path is joined to the host as is, with no separator added, so each entry must
        // begin with its own leading slash; for example "/a.jpg" becomes the host followed by
        // "/a.jpg".
        String url = "http://static.cdn.example" + getItem(position);
        final ImageView imageView=view.findViewById(R.id.iv);
        Glide.with(context)
        .asBitmap()
        .load(url)
        .into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                Drawable drawable=new BitmapDrawable(bitmap);
                imageView.setBackground(drawable);
            }
        });
        return view;
    }
}

/*
 * Shows product pictures in a list, one freshly inflated image row per path, loading each from the
 * fixed host joined with the stored path.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;

import java.util.List;

public class ProductPicAdapter extends BaseAdapter{

    List<String> pics = null;
    Context context;

    public ProductPicAdapter(Context context, List<String> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the view shows no rows instead of failing.
        return pics==null?0:pics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so a caller that needs a path must read the list it passed in.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_pic2,parent,false);
        ImageView imageView=convertView.findViewById(R.id.iv);
        String url = "http://static.cdn.example" + pics.get(position);
        Glide.with(context)
                .load(url)
                .into(imageView);
        return convertView;
    }
}

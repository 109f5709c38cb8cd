/*
 * Lists contract pictures from a list of path strings, one item_contract_pic cell per path. On
 * each bind the path is prefixed with a fixed image host and loaded as a Bitmap through Glide. The
 * bitmap is then scaled with ImageUtils.scaleBitmap, using half of width and maxHeight as bounds,
 * before it is set on the cell's ImageView.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.util.ImageUtils;
import com.hzy.dingyoupin.util.NoopLogger;

import java.util.List;

public class ContractPicAdadpter extends RecyclerView.Adapter
{
	Context context;
	List<String> picPaths;
	private int width;
	private float maxHeight;

	class PicViewHolder extends RecyclerView.ViewHolder
	{
		ImageView picView;

		public PicViewHolder(View itemView)
		{
			super(itemView);
			picView = (ImageView)itemView.findViewById(R.id.iv_pic);
		}
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	@NonNull
	public PicViewHolder createHolder(@NonNull ViewGroup parent, int viewType) {



		View view = LayoutInflater.from(context).inflate(R.layout.item_contract_pic, parent, false);
		return new PicViewHolder(view);
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position)
	{

		bindHolder((PicViewHolder)h,position);
	}

	public void bindHolder(@NonNull PicViewHolder holder, int position)
	{
		//这里要进行图片处理
		String coverUrl = "http://img.example"+picPaths.get(position);
		// A ViewTarget ties the request to this ImageView, so Glide can cancel an earlier load on
		// the same view when the holder is recycled. The bitmap is set by hand in onResourceReady
		// so that the scaled copy, not the raw one, is shown.
		Glide.with(context).asBitmap().load(coverUrl).into(new ViewTarget<ImageView, Bitmap>(holder.picView)
		{
			@Override
			public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition)
			{
				// width/2 is integer division, and the cast truncates maxHeight; for example,
				// width 1081 and maxHeight 640.9 give bounds of 540 and 640.
				Bitmap bitmap = ImageUtils.scaleBitmap(resource,width/2, (int) maxHeight);
				NoopLogger.log("scaled,bitmap width="+bitmap.getWidth()+"-height="+bitmap.getHeight());
				holder.picView.setImageBitmap(bitmap);
			}
		});


	}

	@Override
	public int getItemCount()
	{
		// size() is called directly, so picPaths must be set before the list is shown.
		return picPaths.size();
	}
}

/*
 * Shows successful plan cases in a RecyclerView, each row with its case name and a picture scaled
 * against the screen width taken at construction. On each bind, the holder's earlier picture
 * request is cleared, and the new request is kept on the holder so that the next bind can cancel
 * it. Taps are mapped to a case through the holder's current adapter position and sent to the
 * listener with that index.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.SuccessPlanBean;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.ImageUtils;

import java.util.List;

public class SuccessPlanListAdapter extends RecyclerView.Adapter {

    Context context;
    List<SuccessPlanBean> plans;
    /**
     * Screen width in pixels, read once in the constructor and passed as the target width for
     * every scaled picture.
     */
    int screenWidth;

    OnSuccessPlanClickListener listener;

    public interface OnSuccessPlanClickListener{
        void onSuccessPlanClick(int position,SuccessPlanBean successPlanBean);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder is built by createSuccessPlanViewHolder, so the cast holds.
        bindSuccessPlanViewHolder((SuccessPlanViewHolder) holder, position);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSuccessPlanViewHolder(parent, viewType);
    }

    public SuccessPlanListAdapter(Context context, List<SuccessPlanBean> plans, OnSuccessPlanClickListener listener) {
        this.context = context;
        this.plans = plans;
        this.screenWidth= DisplayUtils.getScreenWidth(context);
        this.listener=listener;
    }

    /**
     * The view type is not used, and all rows share one layout.
     */
    public SuccessPlanViewHolder createSuccessPlanViewHolder(ViewGroup parent, int viewType) {
        View successPlanView = LayoutInflater.from(context).inflate(R.layout.item_sucess_plan, parent, false);
        return new SuccessPlanViewHolder(successPlanView,listener);
    }


    /**
     * The case name is set at once, while the picture arrives later through the target callbacks.
     */
    public void bindSuccessPlanViewHolder(SuccessPlanViewHolder holder, int position) {
        SuccessPlanBean successPlanBean = plans.get(position);

        // The stored image path is joined to the host as is, with no separator added.
        String url = "http://static.cdn.example" + successPlanBean.image;
        holder.detail.setText(successPlanBean.case_name);
        //设置SuccessPlan的图片
        // The target is not tied to the view, so the holder's earlier load is cleared here, or its
        // late picture would land in this recycled row.
        Glide.with(context).clear(holder.pictureTarget);
        holder.pictureTarget = Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The cleared load's picture is not shown while this one loads.
                        holder.picture.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        // The bitmap is resized by ImageUtils against the captured screen width
                        // before it is shown.
                        Bitmap resultBitmap=ImageUtils.scaleToWidth(bitmap,screenWidth);
                        holder.picture.setImageBitmap(resultBitmap);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // plans is read as given and must not be null.
        return plans.size();
    }


    class SuccessPlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView detail;
        ImageView picture;
        /**
         * The request from the latest bind, kept so that the next bind can clear it; it is null
         * before the first bind.
         */
        SimpleTarget<Bitmap> pictureTarget;
        /**
         * The same listener the adapter was built with.
         */
        OnSuccessPlanClickListener listener;

        public SuccessPlanViewHolder(View itemView,OnSuccessPlanClickListener listener) {
            super(itemView);
            detail = itemView.findViewById(R.id.tv_plan_detail);
            picture = itemView.findViewById(R.id.iv_plan_pic);
            // The whole row is clickable, and the holder itself handles the click.
            itemView.setOnClickListener(this);
            this.listener=listener;
        }

        @Override
        public void onClick(View view) {
            if (listener!=null){
                // The current adapter position keeps the bean in step with plans after items move.
                // The same index goes to the listener. While data changes are pending it is
                // NO_POSITION, and the tap is ignored.
                int position=getAdapterPosition();
                if (position==RecyclerView.NO_POSITION) return;
                SuccessPlanBean bean=plans.get(position);
                listener.onSuccessPlanClick(position,bean);
            }
        }
    }
}

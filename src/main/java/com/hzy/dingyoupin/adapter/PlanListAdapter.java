/*
 * Shows plans in a RecyclerView, each row with its description and a picture scaled against the
 * screen width measured at construction. Holders are created with the shared click listener. On
 * each bind, the row's previous picture request is cleared, and a new bitmap request is started
 * and kept on the holder. Taps are resolved to a plan through the holder's current adapter
 * position and reported with that index.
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
import com.hzy.dingyoupin.bean.PlanBean;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.ImageUtils;

import java.util.List;

public class PlanListAdapter extends RecyclerView.Adapter {

    Context context;
    List<PlanBean> plans;
    /**
     * Measured once in the constructor, so a later rotation or resize does not change it.
     */
    int screenWidth;

    OnPlanClickListener listener;

    public interface OnPlanClickListener {
        void onPlanClick(int position,PlanBean planBean);
    }

    /**
     * Every holder comes from onCreateViewHolder as a PlanViewHolder, so the cast holds.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlanViewHolder((PlanViewHolder) holder, position);
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanViewHolder(parent, viewType);
    }

    public PlanListAdapter(Context context, List<PlanBean> plans,OnPlanClickListener listener) {
        this.context = context;
        this.plans = plans;
        this.screenWidth= DisplayUtils.getScreenWidth(context);
        this.listener=listener;
    }

    /**
     * The view type is ignored, and every row uses the same layout.
     */
    public PlanViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
        View planView = LayoutInflater.from(context).inflate(R.layout.item_plan, parent, false);
        return new PlanViewHolder(planView,listener);
    }


    /**
     * The text is set at once, while the picture arrives later through the target's callbacks.
     */
    public void bindPlanViewHolder(PlanViewHolder holder, int position) {
        PlanBean planBean = plans.get(position);

        String url = "http://static.cdn.example" + planBean.image;
        holder.description.setText(planBean.description);
        //设置Plan的图片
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
                        // The bitmap is resized against the screen width captured at construction
                        // before it is shown.
                        Bitmap resultBitmap= ImageUtils.scaleToWidth(bitmap,screenWidth);
                        holder.picture.setImageBitmap(resultBitmap);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Counts the list as given, so plans must not be null.
        return plans.size();
    }


    class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView description;
        ImageView picture;
        /**
         * Holds the request started by the latest bind so that the next bind can clear it; it is
         * null until the first bind.
         */
        SimpleTarget<Bitmap> pictureTarget;
        /**
         * The same listener object the adapter holds, passed in when the holder is created.
         */
        OnPlanClickListener listener;

        public PlanViewHolder(View itemView,OnPlanClickListener listener) {
            super(itemView);
            description = itemView.findViewById(R.id.tv_plan_description);
            picture = itemView.findViewById(R.id.iv_plan_pic);
            // The whole row is the click area, and the holder itself handles the click.
            itemView.setOnClickListener(this);
            this.listener=listener;
        }

        @Override
        public void onClick(View view) {
            if (listener!=null){
                // getAdapterPosition gives the row's place in the current data, so the bean handed
                // out matches plans even after items move. While data changes are pending it is
                // NO_POSITION, and the tap is ignored.
                int position=getAdapterPosition();
                if (position==RecyclerView.NO_POSITION) return;
                PlanBean planBean=plans.get(position);
                listener.onPlanClick(position,planBean);
            }
        }
    }
}

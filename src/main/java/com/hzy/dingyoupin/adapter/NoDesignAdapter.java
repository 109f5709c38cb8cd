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
import com.hzy.dingyoupin.util.ImageUtils;

import java.util.List;

/**
 * Plan rows showing a description and an image passed through a bitmap filter of strength
 * filterStrength.
 */
public class NoDesignAdapter extends RecyclerView.Adapter {

    Context context;
    List<PlanBean> plans;
    OnPlanClickListener listener;
    int filterStrength;

    public interface OnPlanClickListener {
        void onPlanClick(int pos, PlanBean bean);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlan((PlanViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    public PlanViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_no_desin, parent, false);
        return new PlanViewHolder(view, listener);
    }

    public void bindPlan(final PlanViewHolder holder, int position) {
        // With no plans the row keeps its inflated defaults, with no text or image.
        if (plans == null) return;
        if (plans.isEmpty()) return;

        final PlanBean bean = plans.get(position);
        final String url = "http://images.shop.example" + bean.image;
        holder.descriptionText.setText(bean.description);

        // The image is loaded as a Bitmap into a custom target so it can go through
        // ImageUtils.transformBitmap before display. That target is not tied to the view, so the
        // holder's earlier load is cleared here, or its late picture would land in this row.
        Glide.with(context).clear(holder.planImageTarget);
        holder.planImageTarget = Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        // The cleared load's picture is not shown while this one loads.
                        holder.planImage.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // filterStrength is read when the image arrives, not at bind time.
                        Bitmap bitmap = ImageUtils.transformBitmap(resource, filterStrength);
                        holder.planImage.setImageBitmap(bitmap);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // Ten placeholder rows while there are no plans, else one row per plan, at most ten.
        return plans == null || plans.isEmpty() ? 10 : Math.min(plans.size(), 10);
    }

    class PlanViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView descriptionText;
        ImageView planImage;
        SimpleTarget<Bitmap> planImageTarget;
        OnPlanClickListener listener;

        public PlanViewHolder(View itemView, OnPlanClickListener listener) {
            super(itemView);
            descriptionText = (TextView) itemView.findViewById(R.id.tv_plan_description);
            planImage = (ImageView) itemView.findViewById(R.id.iv_plan_pic);

            itemView.setOnClickListener(this);

            // The holder keeps the listener from creation time, so replacing the adapter's
            // listener later does not reach existing rows.
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                int pos = getAdapterPosition();
                // Placeholder rows, and a row whose position is unknown while changes are
                // pending, have no plan to report.
                if (plans == null || pos == RecyclerView.NO_POSITION || pos >= plans.size()) return;
                PlanBean bean = plans.get(pos);
                listener.onPlanClick(pos, bean);
            }
        }
    }
}

/*
 * Shows plan cards in a RecyclerView with an optional header view at the top. When a header is
 * set, adapter position 0 is the header with view type 0, and every later position maps to plans
 * at position minus one; without a header, positions map directly and all use type 1. Each card
 * has a background image scaled to the screen width by a 400 dp height, the plan name, its goods
 * count and its description. A tap on a card reports its layout position and the bean at the
 * shifted index.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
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
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.PlanBean;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.util.ImageUtils;

import java.util.List;

public class PlanListAdapter2 extends RecyclerView.Adapter {

    private Context context;
    private List<PlanBean> plans;
    OnPlan2ClickListener listener;
    /**
     * Screen width in pixels, taken once in the constructor.
     */
    int screenWidth =0;
    /**
     * 400 dp converted to pixels, used as the target height when card backgrounds are scaled.
     */
    private final float imageWidth;
    private final float margin;
    /**
     * Set before the list is shown to add a header. The view type, item count, holder creation,
     * binding and clicks all read it, so after changing it the list needs a full refresh to keep
     * counts and positions in step.
     */
    private View headerView = null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindPlanItem((MyViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createPlanViewHolder(parent, viewType);
    }

    public PlanListAdapter2(Context context, List<PlanBean> plans, OnPlan2ClickListener listener) {
        this.context = context;
        this.plans = plans;
        this.listener=listener;
        this.screenWidth= DisplayUtils.getScreenWidth(context);
        this.imageWidth= DisplayUtils.dpToPx(400,context);
        this.margin= DisplayUtils.dpToPx(10,context);
    }

    @Override
    public int getItemViewType(int position) {
        // For example, with a header, position 0 gives type 0, and position 3 gives type 1 and
        // shows plans index 2.
        return (headerView!=null && position==0)?0:1;
    }

    public MyViewHolder createPlanViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder;
        // The header view itself becomes this holder's item view, with no click listener.
        if (headerView!=null && viewType==0){
            holder=new MyViewHolder(headerView,null);
        }
        else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_plan2, parent, false);
            holder = new MyViewHolder(v,listener);
        }
        return holder;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    public void bindPlanItem(MyViewHolder holder, int position) {
        // The header holder is left as it is, because it has no card views to fill.
        if (headerView==null || position!=0) {
            // For example, with a header, adapter position 3 reads plans.get(2); without one, it
            // reads plans.get(3).
            int actualPosition=headerView!=null?position-1:position;
            PlanBean bean = plans.get(actualPosition);

            RequestOptions options = new RequestOptions();
            options.placeholder(R.mipmap.icon_dingyoupin_launcher);

            //方案图片，显示为背景
            String url = "http://static.cdn.example" + bean.image;
            // The target is not tied to the view, so the holder's earlier load is cleared here, or
            // its late picture would land on this recycled card.
            Glide.with(context).clear(holder.backgroundTarget);
            holder.backgroundTarget = Glide.with(context)
                    .asBitmap()
                    .load(url)
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            // The placeholder replaces the cleared load's picture while this one
                            // loads.
                            holder.background.setBackground(placeholder);
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            // The bitmap is scaled to the screen width and the 400 dp height
                            // before it becomes the card background.
                            Bitmap resultBitmap=ImageUtils.scaleToSize(bitmap, screenWidth,(int) imageWidth);
                            holder.background.setBackground(new BitmapDrawable(resultBitmap));
                        }
                    });

            //显示方案的标题
            holder.name.setText(bean.programme_name);
            //显示商品数量
            holder.goodsCount.setText("商品数：" + bean.goods_count);

            //显示方案描述
            holder.description.setText(bean.description);
        }

    }




    @Override
    public int getItemCount() {
        if (headerView!=null){
            // A null list still gives one row for the header, and without a header it gives none.
            if (plans==null) return 1;
            return plans.size()+1;
        }
        else {
            return plans==null?0:plans.size();
        }
    }

    public interface OnPlan2ClickListener {
        void onPlanClick(int position,PlanBean planBean);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView background;
        SimpleTarget<Bitmap> backgroundTarget;
        TextView name;
        TextView goodsCount;
        TextView description;
        OnPlan2ClickListener listener;

        public MyViewHolder(View itemView,OnPlan2ClickListener listener) {
            super(itemView);
            // Only card views look up their child views and register the click handler, so the
            // header holder's fields stay null.
            if (itemView!=headerView) {
                background = itemView.findViewById(R.id.iv_plan_bg);
                name = itemView.findViewById(R.id.tv_plan_name);
                goodsCount = itemView.findViewById(R.id.tv_goods_count);
                description = itemView.findViewById(R.id.tv_desc);
                this.listener = listener;

                itemView.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View view) {
            if (listener!=null){
                // The layout position counts the header, and the listener receives this same
                // unshifted value; for example, it gets 3 for plans index 2 when a header exists.
                int position=getLayoutPosition();
                PlanBean bean;
                if (headerView!=null){
                    bean=plans.get(position-1);
                }
                else {
                    bean=plans.get(position);
                }
                listener.onPlanClick(position,bean);
            }
        }
    }
}

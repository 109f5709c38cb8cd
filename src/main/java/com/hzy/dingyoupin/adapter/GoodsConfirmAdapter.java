/*
 * Builds a grid of item_goods_confirm cells and reports a tapped cell, as an IndustryBean plan
 * with its index, through PlanClickListener. Each holder turns its layout position into a data
 * index through getDataPosition, which shifts the index down by one when a header view is present.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.IndustryBean;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

public class GoodsConfirmAdapter extends RecyclerView.Adapter<GoodsConfirmAdapter.MyViewHolder>
{private Context context;
	private List<IndustryBean> plans;
	PlanClickListener planClickListener;

	int screenWidth = 0;
	private View headerView;
	private final float spacing;
	private final float planWidth;
	public GoodsConfirmAdapter(Context context, List<IndustryBean> plans)
	{
		this.context = context;
		this.plans = plans;
		screenWidth = DisplayUtils.getScreenWidth(context);
		planWidth = DisplayUtils.dp2px(200,context);
		spacing = DisplayUtils.dp2px(10,context);
	}


	@Override
	public int getItemViewType(int position)
	{

		if (headerView != null && position == 0)
		{
			return 0;
		} else
		{
			return 1;
		}

	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	public MyViewHolder createHolder(ViewGroup parent, int viewType)
	{
		// Every view type inflates this same layout; the holder constructor returns early only
		// when it is given the headerView object itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_goods_confirm, parent, false);

		return new MyViewHolder(view,planClickListener);
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		bindHolder(holder, position);

	}


	public void bindHolder(MyViewHolder holder, int position)
	{
	}

	@Override
	public int getItemCount()
	{

		// The count is fixed at 10 whatever the size of plans, so a tap on cell n needs plans to
		// hold an entry at n's data index.
		return 10;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		ImageView bgView;
		PlanClickListener listener;
		public MyViewHolder(View itemView, PlanClickListener planClickListener)
		{
			super(itemView);
			if (itemView == headerView) {return;}
			this.bgView = (ImageView)itemView.findViewById(R.id.iv_plan_bg);
			this.listener = planClickListener;
			 // While the constructor runs the holder is not yet bound, so getAdapterPosition
			 // returns NO_POSITION (-1); this test therefore holds, and the click listener is
			 // attached.
			 if(getAdapterPosition()!=0){
				 itemView.setOnClickListener(this);
			 }
		}

		@Override
		public void onClick(View view)
		{
			if (listener != null)
			{

				// With a header, layout position 5 reads plans.get(4); without a header it reads
				// plans.get(5).
				int position = getDataPosition(this);
				IndustryBean planData = plans.get(position);

				// getDataPosition is called a second time and gives the same index as above,
				// because nothing moves the layout position between the two calls.
				listener.onPlanClick(getDataPosition(this),planData);
			}
		}
	}



	public interface PlanClickListener{
		void onPlanClick(int position,IndustryBean planData);
	}
	private int getDataPosition(RecyclerView.ViewHolder holder){
		int position = holder.getLayoutPosition();
		if(headerView!=null){
			position = position-1;
		}
		return position;
	}
}

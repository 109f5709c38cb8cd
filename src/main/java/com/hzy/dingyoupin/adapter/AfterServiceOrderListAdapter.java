/*
 * Binds a list of after-sale order beans into item_after_service_order rows, each showing the
 * goods name, a cover image, the reason, type, parameter and status text. Each row's view holder
 * sends a tap on the whole row to the OrderClickListener given to the constructor. It sends a tap
 * on its detail button to the DetailClickListener set through setDetailClickListener. When a
 * header view is present it takes position 0 as view type 0, and every other position is a regular
 * row of type 1.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.AfterServiceOrderBean;
import com.hzy.dingyoupin.util.DisplayUtils;

import java.util.List;

/**
 * 售后订单列表
 *
 */

public class AfterServiceOrderListAdapter extends RecyclerView.Adapter<AfterServiceOrderListAdapter.MyViewHolder>
{
	private Context context;
	private List<AfterServiceOrderBean> orders;
	OrderClickListener orderClickListener;
	int screenWidth = 0;
	private final float imageSize;

	private View headerView;
	DetailClickListener detailListener;

	private final float spacing;

	public AfterServiceOrderListAdapter(Context context, List<AfterServiceOrderBean> orders, OrderClickListener orderClickListener)
	{
		this.context = context;
		this.orders = orders;
		this.orderClickListener = orderClickListener;
		screenWidth = DisplayUtils.getScreenWidth(context);
		imageSize = DisplayUtils.dp2px(400, context);
		spacing = DisplayUtils.dp2px(10, context);
	}


	@Override
	public int getItemViewType(int position)
	{

		// View type 0 marks the header only when a header view exists; with no header every
		// position, including 0, is a regular row of type 1.
		if (headerView != null && position == 0)
		{
			return 0;
		} else
		{
			return 1;
		}

	}

	public interface OrderClickListener
	{
		void onOrderClick(int position, AfterServiceOrderBean order);
	}

	public interface DetailClickListener
	{
		void onDetailClick(int position, AfterServiceOrderBean order);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		return createHolder(parent, viewType);
	}

	public MyViewHolder createHolder(ViewGroup parent, int viewType)
	{

		MyViewHolder holder;
		if (headerView != null && viewType == 0)
		{
			// The header holder gets a null listener, and its constructor returns early, so none
			// of the row's child views are looked up for it.
			holder = new MyViewHolder(headerView, null);
			return holder;
		}
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_after_service_order, parent, false);
		holder = new MyViewHolder(view, orderClickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(MyViewHolder holder, int position)
	{
		bindHolder(holder, position);


	}

	public void bindHolder(MyViewHolder holder, int position)
	{
		{
			// Requires position to be a valid index into orders; the position is used as the list
			// index as it stands.
			AfterServiceOrderBean order = orders.get(position);
			holder.goodsNameView.setText(order.goods_name);

			// The cover URL is the fixed host prefix followed by the bean's example_image path; a
			// null path becomes the text "null" through string concatenation.
			String coverUrl = "http://img.example"+order.example_image;
			Glide.with(context).load(coverUrl).into(holder.picView);
			holder.reasonView.setText(order.reason_name);
			holder.typeView.setText(order.type);
			holder.parameterView.setText(order.parameter);
			holder.resultView.setText(order.getStatusDesc());

		}
	}


	@Override
	public int getItemCount()
	{
		// A null list counts as empty, so the adapter can be attached before any orders are
		// loaded.
		return orders == null ? 0 : orders.size();
	}

	public void setDetailClickListener(DetailClickListener listener)
	{
		this.detailListener = listener;
	}

	public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
	{
		ImageView picView;

		TextView goodsNameView;

		TextView parameterView;
		TextView typeView;
		TextView reasonView;
		TextView resultView;

		TextView detailButton;

		OrderClickListener listener;

		public MyViewHolder(View itemView, OrderClickListener orderClickListener)
		{
			super(itemView);
			// For the header view, setup stops here, so every child view field and the listener
			// stay null and no click handler is attached.
			if (itemView == headerView) {return;}

			picView=(ImageView) itemView.findViewById(R.id.iv_goods_pic);
			goodsNameView=(TextView)itemView.findViewById(R.id.tv_goods_name);
			parameterView=(TextView)itemView.findViewById(R.id.tv_goods_parameter);
			typeView=itemView.findViewById(R.id.tv_type);
			reasonView=itemView.findViewById(R.id.tv_reason);
			resultView=itemView.findViewById(R.id.tv_result);

			detailButton=(TextView) itemView.findViewById(R.id.tv_look_detail);

			detailButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (detailListener != null)
					{
						// getLayoutPosition gives the position currently drawn on screen, which
						// picks the order to hand to the detail listener.
						int pos =getLayoutPosition();
						AfterServiceOrderBean order=orders.get(pos);
						detailListener.onDetailClick(pos,order);
					}
				}
			});
			this.listener = orderClickListener;
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v)
		{

			if (listener != null)
			{
				int position = getLayoutPosition();
				AfterServiceOrderBean order =null;
				// With a header the layout position is one ahead of the data index, so layout
				// position 3 reads orders.get(2); the listener still receives the unadjusted
				// layout position.
				if(headerView!=null){
					order = orders.get(position-1);
				}else{
					order = orders.get(position);
				}

				listener.onOrderClick(position, order);
			}
		}
	}
}

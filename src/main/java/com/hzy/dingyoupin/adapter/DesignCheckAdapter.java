/*
 * Lists goods together with their design drawings. Each row shows the goods name, parameter and
 * material, plus a non-scrolling grid fed by a ProductPicAdapter when the goods carry design image
 * paths. A tap on a grid cell reports the whole design list and the cell index to
 * PicClickListener. A tap on the row itself reports the goods to the ItemClickListener that was
 * handed to the holder when it was created.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.GoodsBean3;
import com.hzy.dingyoupin.util.DisplayUtils;
import com.hzy.dingyoupin.widget.NotScrollGridView;

import java.util.List;

/**
 * 商品设计图列表
 *
 */

public class DesignCheckAdapter extends RecyclerView.Adapter
{
	Context context;
	List<GoodsBean3> goods;
	boolean clickable = true;
	int screenWidth;
	ItemClickListener itemClickListener;
	DesignListener designListener;
	PicClickListener picClickListener;

	public interface DesignListener{


	}

	public DesignCheckAdapter(Context context, List<GoodsBean3> goods, DesignListener designListener)
	{
		this.context = context;
		this.goods = goods;
		screenWidth = DisplayUtils.getScreenWidth(context);
		this.designListener = designListener;
	}


	class DesignViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
	{
		TextView goodsNameView;
		TextView materialView;
		TextView parameterView;
		NotScrollGridView designGrid;
		View noDesignView;

		ItemClickListener itemListener;


		public DesignViewHolder(View itemView, ItemClickListener itemListener)
		{
			super(itemView);
			goodsNameView = (TextView)itemView.findViewById(R.id.tv_goods_name);
			parameterView = itemView.findViewById(R.id.tv_parameter);
			materialView = itemView.findViewById(R.id.tv_material);
			designGrid=(NotScrollGridView)itemView.findViewById(R.id.gv);
			designGrid.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
				{
					// getLayoutPosition picks the goods row that the grid belongs to, while
					// position is the cell index inside that row's grid; tapping the third picture
					// in row 1 sends goods.get(1).design and 2.
					int pos=getLayoutPosition();
					GoodsBean3 goodsBean=goods.get(pos);
					// The pic listener is read at tap time, so setPicClickListener also takes
					// effect on holders that already exist.
					if(picClickListener !=null){
						picClickListener.onPicClick(goodsBean.design,position);
					}
				}
			});
			noDesignView = (View)itemView.findViewById(R.id.ll_no_design_pic);

			itemView.setOnClickListener(this);
			// The item listener is copied into the holder when it is created, so a listener
			// assigned to the adapter afterwards does not reach existing holders.
			this.itemListener = itemListener;
		}

		@Override
		public void onClick(View view)
		{
			if(itemListener !=null){
				int position = getAdapterPosition();
				// NO_POSITION (-1) is returned while the row is being removed or the data awaits a
				// new layout; the tap is dropped rather than indexing goods with -1.
				if (position == RecyclerView.NO_POSITION) return;
				GoodsBean3 goodsBean = goods.get(position);
				itemListener.onItemClick(position,goodsBean);
			}
		}
	}


	public interface ItemClickListener{
		void onItemClick(int position,GoodsBean3 goods);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindHolder( (DesignViewHolder)holder,position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createHolder(parent,viewType);
	}

	public DesignViewHolder createHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_design_check, parent, false);
		return new DesignViewHolder(view,itemClickListener);
	}

	public void bindHolder(DesignViewHolder holder, int position) {
		GoodsBean3 goodsBean = goods.get(position);
		holder.goodsNameView.setText(goodsBean.goods_name);
		holder.parameterView.setText(goodsBean.parameter);
		holder.materialView.setText(goodsBean.material);


		// The design list must be present and non-empty. In that case the no-design view is hidden
		// and a new ProductPicAdapter is built on every bind; otherwise the no-design view shows and
		// the grid is emptied.
		if (goodsBean.design != null && !goodsBean.design.isEmpty())
		{
			holder.noDesignView.setVisibility(View.GONE);

			ProductPicAdapter adapter = new ProductPicAdapter(context,goodsBean.design);
			holder.designGrid.setAdapter(adapter);



		} else {
			holder.noDesignView.setVisibility(View.VISIBLE);
			// Clearing the grid adapter stops a recycled holder from showing pictures left over
			// from the goods it displayed before.
			holder.designGrid.setAdapter(null);
		}

	}

	@Override
	public int getItemCount()
	{
		return goods.size();
	}

	public void setPicClickListener(PicClickListener listener){
		this.picClickListener = listener;
	}

	public interface PicClickListener{
		void onPicClick(List<String> paths,int position);
	}

}

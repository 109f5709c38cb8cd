/*
 * Lays out order steps in a grid, one card per step. The last step in the list is drawn with an
 * orange highlight and the earlier steps in blue, except a step named 设计 whose ispass is 1, which
 * is drawn in grey on a grey background. Each card's height is half of the grid's height minus one
 * vertical spacing, so two rows fill the grid. setGridView must be called before the grid asks for
 * views, because getView reads the grid's size.
 */
package com.hzy.dingyoupin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.bean.OrderStepBean;
import com.hzy.dingyoupin.util.NoopLogger;

import java.util.List;

public class OrderStepAdapter extends BaseAdapter
{
    Context context;
    private GridView gridView;

    /**
     * Stores the grid whose measured height and vertical spacing set the height of every card in
     * getView.
     */
    public void setGridView(GridView gridView){
        this.gridView=gridView;
    }

    /**
     * Stores a value that getView only writes to the log; it does not choose which step is shown.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    private int position;

    /**
     * 列表数据源
     */
    private final List<OrderStepBean> steps;

    public OrderStepAdapter(Context context, List<OrderStepBean> steps)
    {
        this.steps = steps;
        this.context=context;
    }

    @Override
    public int getCount()
    {
        return steps.size();
    }

    @Override
    public Object getItem(int position)
    {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        convertView = LayoutInflater.from(context).inflate(R.layout.item_oder_phase,parent,false);

        OrderStepBean step = (OrderStepBean) getItem(position);

        ImageView stepPic=convertView.findViewById(R.id.iv_step_pic);
        ImageView imageView=convertView.findViewById(R.id.iv_phase_state_pic);
        TextView stepName=convertView.findViewById(R.id.tv_step_name);
        TextView stepEnglishName=convertView.findViewById(R.id.tv_step_english_name);
        TextView latestState=convertView.findViewById(R.id.tv_lastest_state);
        View root=convertView.findViewById(R.id.rl_root_view);

        // The last entry is treated as the current step; for example, with four steps, position 3
        // gets the orange text, its highlighted picture from getStepPic(true) and the second
        // completion icon.
        if (position == steps.size() - 1)
        {
            stepPic.setImageResource(step.getStepPic(true));
            stepName.setText(step.step);
            stepName.setTextColor(0xFFF29538);
            stepEnglishName.setText(step.getStepEnglishName());
            stepEnglishName.setTextColor(0xFFF29538);
            latestState.setText(step.state);
            latestState.setTextColor(0xFFF29538);
            imageView.setImageResource(R.mipmap.icon_step_complete_2);
        }
        else{
            // Among the earlier steps, only the one named 设计 can turn grey, and only when ispass
            // equals 1; any other value falls through to the blue style.
            if (step.step.equals("设计"))
            {
                if (step.ispass==1){
                    root.setBackgroundResource(R.mipmap.bg_btn_grey);
                    stepPic.setImageResource(R.mipmap.icon_phase_design_grey);
                    stepName.setText(step.step);
                    stepName.setTextColor(0xFFA0A0A1);
                    stepEnglishName.setText(step.getStepEnglishName());
                    stepEnglishName.setTextColor(0xFFD2D2D2);
                    latestState.setText(step.state);
                    latestState.setTextColor(0xFFB6B6B6);
                    imageView.setImageResource(R.mipmap.icon_complete_grey);
                }
                else {
                    stepPic.setImageResource(step.getStepPic(false));
                    stepName.setText(step.step);
                    stepName.setTextColor(context.getResources().getColor(R.color.colorBlue2));
                    stepEnglishName.setText(step.getStepEnglishName());
                    stepEnglishName.setTextColor(context.getResources().getColor(R.color.colorBlue2));
                    latestState.setText(step.state);
                    latestState.setTextColor(context.getResources().getColor(R.color.colorBlue2));
                    imageView.setImageResource(R.mipmap.icon_step_complete);
                }
            }
            else
            {
                // Every earlier step other than the design step gets the same blue style as a
                // design step that has not passed.
                stepPic.setImageResource(step.getStepPic(false));
                stepName.setText(step.step);
                stepName.setTextColor(context.getResources().getColor(R.color.colorBlue2));
                stepEnglishName.setText(step.getStepEnglishName());
                stepEnglishName.setTextColor(context.getResources().getColor(R.color.colorBlue2));
                latestState.setText(step.state);
                latestState.setTextColor(context.getResources().getColor(R.color.colorBlue2));
                imageView.setImageResource(R.mipmap.icon_step_complete);
            }
        }

        // The params come from inflating with the parent and attachToRoot set to false, so they
        // are present here.
        ViewGroup.LayoutParams layoutParams=convertView.getLayoutParams();
        // For example, a grid 500 pixels high with 20 pixels of vertical spacing gives (500 - 20)
        // / 2 = 240 pixels per card; integer division drops any half pixel.
        int height=(gridView.getHeight()- gridView.getVerticalSpacing())/2;
        layoutParams.height=height;
        NoopLogger.log("item height="+this.position);

        // Setting the params back on the view requests a new layout with the changed height.
        convertView.setLayoutParams(layoutParams);

        return convertView;
    }

}

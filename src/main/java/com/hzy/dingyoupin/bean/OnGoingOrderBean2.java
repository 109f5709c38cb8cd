/*
 * Summarises an order's progress for display: a status name, a percentage and the ordered list of
 * OrderStepBean entries. getLastestState reads the state text of the last step, and getProgressPic
 * maps the percentage to one of twenty R.mipmap drawables. In the sample, state lists seventeen
 * steps in process order ending with 历史订单, so the latest state is the final entry.
 */
package com.hzy.dingyoupin.bean;

import com.hzy.dingyoupin.R;

import java.util.List;

public class OnGoingOrderBean2 {
    /**
     * status_name : 历史订单
     * id : 6
     * status : 2
     * time : 2019-06-15 12:31:49
     * progress : 100
     * state : [{"step":"方案","ispass":0,"state":"等待方案"},{"step":"方案","ispass":0,"state":"正在设计"},{"step":"方案","ispass":1,"state":"待确认方案"},{"step":"方案","ispass":1,"state":"方案确认"},{"step":"设计","ispass":0,"state":"正在设计"},{"step":"设计","ispass":0,"state":"设计审核"},{"step":"设计","ispass":1,"state":"设计确认"},{"step":"打样","ispass":1,"state":"打样清单待上传"},{"step":"打样","ispass":1,"state":"待付款"},{"step":"打样","ispass":1,"state":"样品制作中"},{"step":"打样","ispass":1,"state":"样品审核中"},{"step":"打样","ispass":1,"state":"样品确认"},{"step":"大货","ispass":0,"state":"大货清单待上传"},{"step":"大货","ispass":1,"state":"大货制作中"},{"step":"大货","ispass":1,"state":"大货验收"},{"step":"大货","ispass":1,"state":"大货已确认"},{"step":"历史订单","ispass":1,"state":"历史订单"}]
     */

    public String status_name; //状态名字
    public int id; //id
    public int status;
    public String time;
    public int progress; //进度条
    public String create_time;
    public List<OrderStepBean> state;

    /**
     * 获得最近的订单的状态
     *
     * @return
     */
    public String getLastestState() {
        String ret = "";
        if (state != null) {
            if (!state.isEmpty()) {
                int size = state.size();
                // Takes the final entry, so the list must be in process order. For the 17-step
                // sample this reads index 16 and gives 历史订单. A null or empty list yields "", and a
                // final entry with a null state yields null.
                ret = state.get(size - 1).state;
            }
        }
        return ret;
    }

    /**
     * 获得进度图片
     *
     * @return
     */
    public int getProgressPic() {
        // -1 means no image, so callers must check for it before using the value as a resource id.
        int ret = -1;
        // Only multiples of 5 from 5 to 100 match; values such as 0, 12 or 101 fall through and
        // return -1.
        switch (progress) {
            case 5:
                ret = R.mipmap.icon_5_percent;
                break;
            case 10:
                ret = R.mipmap.icon_10_percent;
                break;
            case 15:
                ret = R.mipmap.icon_15_percent;
                break;
            case 20:
                ret = R.mipmap.icon_20_percent;
                break;
            case 25:
                ret = R.mipmap.icon_25_percent;
                break;
            case 30:
                ret = R.mipmap.icon_30_percent;
                break;
            case 35:
                ret = R.mipmap.icon_35_percent;
                break;
            case 40:
                ret = R.mipmap.icon_40_percent;
                break;
            case 45:
                ret = R.mipmap.icon_45_percent;
                break;
            case 50:
                ret = R.mipmap.icon_50_percent;
                break;
            case 55:
                ret = R.mipmap.icon_55_percent;
                break;
            case 60:
                ret = R.mipmap.icon_60_percent;
                break;
            case 65:
                ret = R.mipmap.icon_65_percent;
                break;
            case 70:
                ret = R.mipmap.icon_70_percent;
                break;
            case 75:
                ret = R.mipmap.icon_75_percent;
                break;
            case 80:
                ret = R.mipmap.icon_80_percent;
                break;
            case 85:
                ret = R.mipmap.icon_85_percent;
                break;
            case 90:
                ret = R.mipmap.icon_90_percent;
                break;
            case 95:
                ret = R.mipmap.icon_95_percent;
                break;
            case 100:
                ret = R.mipmap.icon_100_percent;
                break;
        }
        return ret;
    }
}

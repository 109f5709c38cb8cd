package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 设计
 */

public class Design {
    /**
     * id : 2
     * order_id : 1
     * design_image : ["zzz","ccc","eee"]
     * create_time : 2019-06-10 11:09:41
     * reply_time : 2019-06-10 11:10:31
     */

    public int id;
    public String order_id; //订单号
    public String create_time;
    /**
     * This key is reply_time, while the other stage beans use replay_time. Keep each spelling as
     * its sample shows.
     */
    public String reply_time; //提交时间
    public List<String> design_image;
}

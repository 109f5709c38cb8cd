package com.hzy.dingyoupin.bean;

/**
 * 大货物流
 */

public class DaHuoWuLiu {
    /**
     * id : 2
     * order_id : 1
     * tracking_name : 顺丰
     * tracking_number : 固话
     * code : 转转
     * create_time : 2019-06-10 20:04:42
     */

    public int id;
    /**
     * order_id is a String here, while several other beans declare the same key as int.
     */
    public String order_id;
    public String tracking_name; //物流名字
    public String tracking_number; //单号
    public String code; //物流公司编号
    public String create_time;
}

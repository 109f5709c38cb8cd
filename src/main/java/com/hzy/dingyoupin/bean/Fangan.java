package com.hzy.dingyoupin.bean;

/**
 * 方案
 */

public class Fangan {
    /**
     * id : 1
     * order_id : 1
     * programe_name : a
     * create_time : 2019-06-10 10:57:52
     * replay_time : 2019-06-10 10:59:26
     */

    public int id;
    /**
     * order_id is a String here, while PlanReplyBean uses int for the same key.
     */
    public String order_id; //订单号
    public String programe_name; //方案名称
    public String create_time; //提交时间
    public String replay_time; //确认时间
}

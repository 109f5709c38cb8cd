package com.hzy.dingyoupin.bean;

/**
 * 方案回复 详情
 */

public class PlanReplyBean {
    /**
     * id : 7
     * order_id : 14
     * user_id : 7
     * programe_name : 白酒
     * detail : 
     * service_replay : 是多
     * create_time : 2019-06-12 14:46:43
     * replay_time : 2019-06-12 14:47:15
     * type : 1
     */

    public int id;
    public int order_id;
    public String user_id; //用户id
    public String programe_name; //需求名
    public String detail; //需求详情
    /**
     * Field names mirror the sample keys, so keep spellings such as service_replay, replay_time
     * and programe_name unchanged.
     */
    public String service_replay; //回复
    public String create_time; //提交时间
    public String replay_time; //回复时间
    public int type;
}

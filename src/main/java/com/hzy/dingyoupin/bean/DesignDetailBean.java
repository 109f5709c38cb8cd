package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 设计的详情页
 */

public class DesignDetailBean {
    /**
     * id : 13
     * order_id : 12
     * user_id : 7
     * design_image : []
     * example_image : ["uploads/20190611/b70a56ff04adb17e0fccb7c3d413f19a.jpg"]
     * service_replay : 是多
     * create_time : 2019-06-10 19:10:15
     * replay_time : 2019-06-10 19:10:57
     */

    public int id;
    public String order_id;
    public String user_id;
    /**
     * Keeps the sample's key spelling service_replay.
     */
    public String service_replay;
    public String create_time;
    public String replay_time;
    /**
     * May be an empty list, as the sample shows. example_image holds relative upload paths.
     */
    public List<String> design_image; //设计
    public List<String> example_image; //案例

}

package com.hzy.dingyoupin.bean;

/**
 * 方案
 */

public class PlanBean {
    /**
     * create_time : 2019-04-21 10:48:49
     * description : 需求
     * programme_name : 标题
     * detail : 详请
     * image : uploads/20190621/8a5f67356a3ca24dd4ebd48ffb3c9792.jpg,uploads/20190514/739fb5b7ebb0159ca385b2fde4a310cc.jpg
     * goods_count : 1
     * class_id : 2
     * goods_ids : 7,8,46
     * select_num : 30
     * id : 2
     */

    public String create_time;
    public String description; //说明
    public String programme_name; //需求名
    public String detail; //详情
    /**
     * Comma-separated paths, for example two upload paths joined by ','. Split before loading.
     * goods_ids is comma-separated the same way.
     */
    public String image; //多个地址
    public int goods_count; //产品数量
    public String class_id; //二级id
    /**
     * goods_count is sent separately from goods_ids and is not derived from it. In the sample they
     * differ: 1 against three ids.
     */
    public String goods_ids;
    public int select_num;
    public int id;
}

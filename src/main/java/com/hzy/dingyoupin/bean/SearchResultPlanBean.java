package com.hzy.dingyoupin.bean;

/**
 * 搜索的方案bean
 */

public class SearchResultPlanBean {


    /**
     * id : 3
     * programme_name : 标题
     * detail : 详请
     * image : uploads/20190514/58836af5253117cb5a2271179db833ec.jpg,uploads/20190514/26ce6d1236737dc6bcb334508b3024a8.jpg,uploads/20190514/739fb5b7ebb0159ca385b2fde4a310cc.jpg
     * class_id : 2
     * goods_ids : 7,16
     * description : 需求描述
     * select_num : 20
     * create_time : 2019-05-14 16:14:41
     */

    public int id;
    public String programme_name;
    public String detail;
    /**
     * Comma-separated upload paths, for example three joined by ','. goods_ids is split the same
     * way.
     */
    public String image;
    public String class_id;
    public String goods_ids;
    public String description;
    public int select_num;
    public String create_time;
}

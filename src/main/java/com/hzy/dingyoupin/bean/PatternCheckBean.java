package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 样品确认
 */

public class PatternCheckBean {
    /**
     * design_image : uploads/201906/111222/example1.jpg
     * example_image : ["uploads/201906/111222/example1.jpg","uploads/201906/111222/example2.jpg","uploads/201906/111222/example3.jpg"]
     * order_id : 15
     * goods_name : 吹${921}风机
     * parameter : 1${959}.6x1.6x1.6米
     */

    public String design_image; //设计稿
    /**
     * order_id is an int. design_image is a single path, while example_image is a list of paths.
     */
    public int order_id;
    public String goods_name;
    public String parameter; //尺寸
    public List<String> example_image;
}

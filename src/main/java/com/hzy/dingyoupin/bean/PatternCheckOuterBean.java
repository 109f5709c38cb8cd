/*
 * Wraps a sample-check response: a numeric status and the goods to check as PatternCheckBean
 * entries, one in the sample for order 15.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

public class PatternCheckOuterBean {
    /**
     * status : 1
     * goods_list : [{"design_image":"uploads/201906/111222/example1.jpg","example_image":["uploads/201906/111222/example1.jpg","uploads/201906/111222/example2.jpg","uploads/201906/111222/example3.jpg"],"order_id":15,"goods_name":"吹${921}风机","parameter":"1${959}.6x1.6x1.6米"}]
     */

    public int status;

    public List<PatternCheckBean> goods_list;
}

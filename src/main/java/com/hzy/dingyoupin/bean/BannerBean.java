package com.hzy.dingyoupin.bean;

/**
 * 轮播图
 */

public class BannerBean {
    /**
     * id : 6
     * banner_title : bbj
     * banner_image : uploads/20190701/556a819dd92bb7108daefdef55c47f90.jpg
     * is_closed : 0
     * create_time : 2019-07-01 21:24:50
     */

    public int id;
    public String banner_title;
    public String banner_image;
    /**
     * Arrives as text, so compare it with "0", not with the number 0.
     */
    public String is_closed;
    public String create_time;
}

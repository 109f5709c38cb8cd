/*
 * A data holder with public fields only and no accessors, read and written directly.
 */
package com.hzy.dingyoupin.bean;

/**
 * 成功案例
 */

public class SuccessPlanBean {
    /**
     * id : 1
     * case_name : 案例名
     * image : uploads/20190701/xxx.jpg
     * detail : 案例详情
     */

    public int id;
    public String case_name; //案例名
    public String image; //图片相对地址
    public String detail; //详情
}

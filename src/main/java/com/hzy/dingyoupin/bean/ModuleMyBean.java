package com.hzy.dingyoupin.bean;

/**
 * 我的页面 bean
 */

public class ModuleMyBean {

    /**
     * name : 公司性质
     * value :
     */

    public String name; //名字
    /**
     * May be empty, as the sample shows. name is the row label.
     */
    public String value; //值
}

/*
 * Holds one top-level industry with its sub-types, and derives a rank from the display name
 * through getPriority.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 行业（一级分类）及其子类
 */

public class IndustryBean {
    /**
     * id : 2
     * class_name : 地产行业
     * classes : [{"id":8,"class_name":"地产行业2","parent_id":"2"}]
     */

    private int id;
    private String class_name;
    /**
     * Each sub-type's parent_id carries this id as text, as in the sample where id 2 appears as
     * "2".
     */
    private List<IndustrySubTypeBean> classes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClass_name() {
        return class_name;
    }

    public void setClass_name(String class_name) {
        this.class_name = class_name;
    }

    public List<IndustrySubTypeBean> getClasses() {
        return classes;
    }

    public void setClasses(List<IndustrySubTypeBean> classes) {
        this.classes = classes;
    }

    /**
     * Rank value: 成功案例 0, 地产行业 1, 酒店行业 2, and 其他案例 or any other name 10000.
     */
    public int getPriority() {
        int ret = 0;
        // class_name must not be null, since switching on a null String throws
        // NullPointerException; names match exactly, so "地产行业2" falls to the default 10000.
        switch (class_name) {
            case "地产行业":
                ret = 1;
                break;
            case "酒店行业":
                ret = 2;
                break;
            case "成功案例":
                ret = 0;
                break;
            default:
                ret = 10000;
        }
        return ret;
    }
}

/*
 * Being Serializable, a sub-type can be put into an Intent or Bundle extra; its fields are public.
 */
package com.hzy.dingyoupin.bean;

import java.io.Serializable;

/**
 * 行业子类（二级分类）
 */

public class IndustrySubTypeBean implements Serializable {
    /**
     * id : 8
     * class_name : 地产行业2
     * parent_id : 2
     */

    public int id;
    public String class_name;
    public String parent_id;

    public int getId() {
        return id;
    }
}

/*
 * Holds one industry category with its child categories, shows as its class_name wherever toString
 * is used, and gives a sort priority chosen by exact name.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

public class IndustryWithChildrenBean {
    /**
     * id : 2
     * class_name : 地产行业
     * parent_id : 1
     * child : [{"id":8,"class_name":"地产行业2","parent_id":"2"},{"id":9,"class_name":"地产行业3","parent_id":"2"},{"id":10,"class_name":"地产行业4","parent_id":"2"},{"id":11,"class_name":"地产行业5","parent_id":"2"},{"id":16,"class_name":"地产行业","parent_id":"0"},{"id":17,"class_name":"地产行业q","parent_id":"2"}]
     */

    public int id;
    public String class_name; //行业类
    public String parent_id;
    public List<IndustrySubTypeBean> child;


    @Override
    public String toString() {
        // Returning the bare name lets list views show the category directly; a null class_name
        // makes this return null.
        return class_name;
    }

    public int getPriority(){
        int ret = 0;
        // Switching on a null class_name throws NullPointerException. Lower numbers rank first:
        // 成功案例 gives 0, 地产行业 1, 酒店行业 2, and 其他案例 and every other name 10000.
        switch (class_name){
            case "地产行业" :
                ret = 1;
                break;
            case "酒店行业" :
                ret = 2;
                break;
            case "其他案例" :
                ret = 10000;
                break;
            case "成功案例" :
                ret = 0;
                break;
            default: ret = 10000;
        }
        return ret;
    }
}

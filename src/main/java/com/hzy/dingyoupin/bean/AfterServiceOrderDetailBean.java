package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 售后订单详情
 */

public class AfterServiceOrderDetailBean {
    /**
     * id : 17
     * goods_name : LG 掌上明珠专用空调 柜机  Bright Pearl 2P（5匹）
     * userid : 7
     * orderid : 0
     * reason : 3
     * reason_name : 选型错误
     * type : 返修
     * example_image : 10,11
     * parameter : 20*10*30
     * sale_number : 8
     * mass_list_id : 1
     * voucher_image : ["uploads/20190614/3b6d578d3cb30f5ae1dfbe2929f05f8f.png"]
     * refuse_reason :
     * status : 0
     * remark : kddkdk
     * create_time : 2019-06-14 11:18:48
     * update_time :
     */

    public int id;
    public String goods_name;
    public int userid;
    public int orderid;
    public int reason;
    public String reason_name; //售后原因
    public String type; //售后类型
    public String example_image; //规格图
    public String parameter;
    /**
     * sale_number is a String even though the sample shows a plain number.
     */
    public String sale_number;
    public int mass_list_id;
    public String refuse_reason; //拒绝的原因
    public int status; //状态
    public String remark;
    public String create_time;
    public String update_time;
    /**
     * Relative upload paths, one entry per voucher image.
     */
    public List<String> voucher_image; //凭证图片

    /**
     * Same mapping as AfterServiceOrderBean: -1 refused, 0 pending, 1 to 3 accepted, anything else
     * "未知". Change both together when the status codes change.
     */
    public String getStatusDesc(){
        String ret = "未知";

        switch (status){
            case -1 : ret = "售后已拒绝";break;
            case 0: ret = "售后待处理";break;
            case 1: ret = "售后已受理";break;
            case 2: ret = "售后已受理";break;
            case 3: ret = "售后已受理";break;
        }

        return ret;
    }

}

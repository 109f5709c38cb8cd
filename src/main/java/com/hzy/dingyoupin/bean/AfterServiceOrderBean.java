package com.hzy.dingyoupin.bean;

/**
 * 售后订单列表
 */

public class AfterServiceOrderBean {
    /**
     * id : 8
     * goods_name : 坂井泉水热收缩spx Super Extreme 600ss 包覆机
     * parameter : sadf
     * type : 退货
     * reason_name : 物品损坏
     * status : 2
     * example_image :
     */

    public int id; //订单Id
    public String goods_name; //产品名
    public String parameter; //尺寸
    public String type; //售后类型
    public String reason_name; //售后原因
    public int status;
    public String example_image; //规格图

    /**
     * Maps status to a label: -1 refused, 0 pending, 1 to 3 all show as accepted, and any other
     * value shows "未知".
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

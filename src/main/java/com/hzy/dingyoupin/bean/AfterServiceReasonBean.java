package com.hzy.dingyoupin.bean;

/**
 * 售后原因
 */

public class AfterServiceReasonBean {
    /**
     * id : 2
     * reason_name : 物品损坏
     */

    public int id;
    /**
     * The label text paired with id. The after-sales order beans carry the same reason_name key.
     */
    public String reason_name;
}

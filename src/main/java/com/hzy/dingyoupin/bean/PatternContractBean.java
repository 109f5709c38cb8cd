package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 样品合同
 */

public class PatternContractBean {
    /**
     * id : 2
     * order_id : 2
     * type : 1
     * number : b
     * cost_price : c
     * logistics_cost : d
     * profit : e
     * money : f
     * contract_image : ["","sdgfsdgf","eee"]
     * example_confirmation_letter : 1234444
     * user_id : 1
     * remark : 212
     * create_time : 2019-06-12 09:54:17
     * replay_time : 2019-06-12 09:55:05
     */

    public int id;
    public String order_id;
    public String type; //1 3 总金额
    public String number;
    public String cost_price;
    public String logistics_cost;
    public String profit;
    /**
     * Money fields are Strings and can hold non-numeric text, as in the sample, so parse them with
     * a fallback.
     */
    public String money;
    public String user_id;
    public String remark;
    public String create_time;
    public String replay_time;
    public String example_confirmation_letter; //打样确认函
    /**
     * Entries can be empty strings, as the sample shows, so skip blank paths before loading.
     */
    public List<String> contract_image;
}

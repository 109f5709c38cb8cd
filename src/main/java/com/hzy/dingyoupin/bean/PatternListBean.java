/*
 * Holds a sample list for an order: contract figures as strings, an int total, a confirmation
 * letter value, contract images, and the listed goods as Serializable GoodsBeanForPatternList
 * entries.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 样品清单
 */

public class PatternListBean {
    /**
     * id : 12
     * order_id : 14
     * goods_list : [{"design_image":"uploads/201906/111222/example1.jpg","pcs":111222333444}]
     * type : 1
     * number : 1
     * total: 123
     * cost_price : 22
     * logistics_cost : 22
     * profit : 22
     * money : 22
     * contract_image : [""]
     * remark : 222
     * create_time : 2019-06-13 17:15:03
     * replay_time : 2019-06-13 17:15:56
     * example_confirmation_letter : 9999
     */

    public int id;
    public String order_id;
    public String type;
    public String number;
    public String cost_price;
    public String example_price; //样品货总计
    public String logistics_cost;
    public String profit;
    public String money;
    public String user_id;
    /**
     * An int, unlike the String amounts around it; the sample gives 123, and this class does not
     * derive it from goods_list.
     */
    public int total;
    public String remark;
    public String create_time;
    public String replay_time;
    public String example_confirmation_letter; //打样确认函
    public String cost_mass_fee; //测版费用
    public List<String> contract_image;
    public List<GoodsBeanForPatternList> goods_list;
}

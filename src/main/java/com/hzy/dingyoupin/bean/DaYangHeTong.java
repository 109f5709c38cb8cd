package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 打样合同
 */

public class DaYangHeTong {
    /**
     * id : 1
     * order_id : 1
     * type : 1
     * number : a
     * cost_price : b
     * logistics_cost : c
     * profit : d
     * money : e
     * contract_image : ["a","b","c"]
     * user_id : 1
     * create_time : 2019-06-10 11:02:19
     * replay_time : 2019-06-10 11:03:58
     */

    public int id;
    public String order_id;
    /**
     * Same type codes as DaHuoHeTong, also as Strings. Unlike that bean, this one has no
     * tax_transport field.
     */
    public String type; //1金额数量 2保证金金额 3月利润
    public String number;
    public String cost_price; //成本价
    public String logistics_cost; //物流费
    public String profit; //利润 利润率
    public String money; //可用资金
    public String user_id; //用户id
    public String create_time; //创建时间
    public String replay_time; //确认时间

    public List<String> contract_image; //打样合同



}

package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 大货合同
 */

public class DaHuoHeTong {
    /**
     * id : 2
     * order_id : 2
     * type : 1
     * number : 1
     * cost_price : 2
     * logistics_cost : 3
     * tax_transport : 5
     * profit : 4
     * money : 6
     * contract_image : ["","sdgfsdgf","eee"]
     * user_id : 1.
     * create_time : 2019-06-10 11:14:16
     * replay_time : 2019-06-10 11:13:35
     */

    public int id;
    public String order_id; //订单编号
    /**
     * Stored as a String, so compare it with "1", "2" or "3", not with ints.
     */
    public String type; //1金额数量 2保证金金额 3月利润
    public String number;
    public String cost_price; //成本价
    public String logistics_cost; //物流费
    public String tax_transport; //关税费
    public String profit; //利润 利润率
    public String money; //可用资金
    public String user_id; //用户id
    public String create_time; //创建时间
    public String replay_time; //确认时间
    /**
     * Entries can be empty strings, as the sample shows, so check each path before loading it.
     */
    public List<String> contract_image; //大货合同
}

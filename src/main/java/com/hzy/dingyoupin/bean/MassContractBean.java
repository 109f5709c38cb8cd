package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 大货合同 无确认按钮
 */

public class MassContractBean {
    /**
     * id : 7
     * order_id : 17
     * type : 3
     * number : 8
     * cost_price : 8
     * logistics_cost : 0
     * tax_transport : 0
     * profit : 8
     * money : 6666
     * contract_image : uploads/20190617/c1454b2bade01f08513933c8ef4cfe5d.jpg
     * user_id : 7
     * create_time : 2019-06-17 15:01:04
     * replay_time : 2019-06-17 15:02:17
     */

    public int id;
    public String order_id;
    public String type; //1 3 总金额
    public String number;
    public String cost_price;
    public String logistics_cost;
    public String tax_transport;
    public String profit;
    public String money;
    public String user_id;
    public String create_time;
    public String replay_time;
    public List<String> contract_image;

    /**
     * Returns money plus logistics_cost as text. For example, "6666" and "10" give "6676".
     * Decimals such as "8.5", empty strings and null fail to parse and count as 0.
     */
    public String getTotalCount(){
        String ret = "";

        int moneyValue = 0;
        int logisticsValue = 0;

        try {
            moneyValue = Integer.parseInt(money);
            logisticsValue = Integer.parseInt(logistics_cost);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only when both values are 0, including after failed parses, is the result "". The
        // sample's logistics_cost of 0 therefore yields the money, "6666".
        if(moneyValue != 0 || logisticsValue != 0){
            ret = ret + (moneyValue + logisticsValue);
        }
        return ret;
    }
}

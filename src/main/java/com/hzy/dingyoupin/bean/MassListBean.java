/*
 * Holds one bulk-goods list for an order: money figures kept as strings, contract images, a
 * confirmation letter, a status and the line items as GoodsBeanForPatternList entries. Fields
 * match the keys of the sample record. Amounts such as money 1688 and cost_price 888 are String
 * fields, so any arithmetic needs parsing first, and an empty value such as profit "" makes
 * Integer.parseInt throw.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

public class MassListBean {
    /**
     * id : 11
     * order_id : 411
     * user_id : 20
     * money : 1688
     * type : 1
     * number : 1
     * cost_price : 888
     * logistics_cost : 400
     * tax_transport : 0
     * profit :
     * contract_image : uploads/20190618/965b0fcc67acb2869b9b1164eafe2223.jpg
     * replay_time : 2019-06-20 14:11:02
     * create_time : 2019-06-20 14:11:10
     * mass_confirmation_letter :
     * status : 0
     * goods_list : [{"id":70,"order_id":411,"goods_name":"软化剂","parameter":"7L","example_price":"","mass_price":"","pcs":"","customized":"","transport":"","tax":"22","cost_mass_fee":"4.33","example_cost_price":"","mass_cost_price":"4.33","mass_count_price":"4.33","e_customized":"","e_transport":"","e_tax":"","remark":"62ergerg","design_image":"","example_image":"","mass_cycle":"1","examle_cycle":"","number":"1","tracking_number":"1","caigou_list_id":"","example_contract_image":"uploads/20190618/965b0fcc67acb2869b9b1164eafe2223.jpg","programe_good_id":0,"status":0},{"id":71,"order_id":411,"goods_name":"软化剂","parameter":"7L","example_price":"","mass_price":"","pcs":"","customized":"","transport":"","tax":"22","cost_mass_fee":"4.33","example_cost_price":"","mass_cost_price":"4.33","mass_count_price":"4.33","e_customized":"","e_transport":"","e_tax":"","remark":"","design_image":"","example_image":"","mass_cycle":"3","examle_cycle":"","number":"1","tracking_number":"3","caigou_list_id":"","example_contract_image":"uploads/20190618/965b0fcc67acb2869b9b1164eafe2223.jpg","programe_good_id":0,"status":0},{"id":93,"order_id":411,"goods_name":"软化剂","parameter":"7L","example_price":"","mass_price":"","pcs":"","customized":"","transport":"","tax":"22","cost_mass_fee":"44.33","example_cost_price":"","mass_cost_price":"44.33","mass_count_price":"44.33","e_customized":"","e_transport":"","e_tax":"","remark":"112","design_image":"","example_image":"","mass_cycle":"2","examle_cycle":"","number":"1","tracking_number":"1","caigou_list_id":"","example_contract_image":"uploads/20190618/965b0fcc67acb2869b9b1164eafe2223.jpg","programe_good_id":0,"status":0},{"id":94,"order_id":411,"goods_name":"软化剂","parameter":"7L","example_price":"","mass_price":"","pcs":"","customized":"","transport":"","tax":"22","cost_mass_fee":"44.88","example_cost_price":"","mass_cost_price":"44.88","mass_count_price":"44.88","e_customized":"","e_transport":"","e_tax":"","remark":"112","design_image":"","example_image":"","mass_cycle":"33","examle_cycle":"","number":"1","tracking_number":"33","caigou_list_id":"","example_contract_image":"uploads/20190618/965b0fcc67acb2869b9b1164eafe2223.jpg","programe_good_id":0,"status":0}]
     */

    public int id;
    public String order_id;
    public String user_id;
    /**
     * Total money as text, e.g. "1688" in the sample; this class does not compute it from the cost
     * fields.
     */
    public String money;
    public String type;
    public String number;
    public String cost_price;
    /**
     * Logistics cost as text, e.g. "400" in the sample.
     */
    public String logistics_cost;
    public String tax_transport;
    public String profit;
    public String replay_time;
    public String create_time;
    /**
     * Confirmation letter value; empty in the sample.
     */
    public String mass_confirmation_letter;
    /**
     * Numeric status; this class attaches no meaning to its values.
     */
    public int status;
    /**
     * Contract image paths, held as a list of strings.
     */
    public List<String> contract_image;
    /**
     * Line items of this bulk list; in the sample all four share order_id 411 with this record,
     * and each has its own mass_cost_price and mass_cycle.
     */
    public List<GoodsBeanForPatternList> goods_list;
}

package com.hzy.dingyoupin.bean;

import java.io.Serializable;

/**
 * Serializable so it can go through Java serialization. Every field is an int or a String, so keep
 * new fields serializable too.
 */
public class GoodsBeanForPatternList implements Serializable{
    /**
     * id : 85
     * order_id : 0
     * goods_name : 法科 发科  4*4
     * parameter : 80
     * example_price : 8.30
     * mass_price : 100
     * pcs : 4
     * customized :
     * transport :
     * tax :
     * cost_mass_fee :
     * example_cost_price :
     * mass_cost_price :
     * mass_count_price :
     * e_customized :
     * e_transport :
     * e_tax :
     * remark : 分公司
     * design_image :
     * example_image : uploads/20190618/0446ccea7f7d56189c103ca167ab78eb.jpg,uploads/20190618/efa0c07520ce945ae9431f53fdb53690.jpg
     * mass_cycle :
     * examle_cycle :
     * number : 1
     * tracking_number : 大公司
     * caigou_list_id : 0
     * example_contract_image : uploads/20190618/0446ccea7f7d56189c103ca167ab78eb.jpg,uploads/20190618/efa0c07520ce945ae9431f53fdb53690.jpg
     * programe_good_id : 0
     * status : 0
     */

    public int id;
    public int order_id;
    public String goods_name;
    public String parameter;
    /**
     * All money and fee values are Strings and are often empty, as in the sample. Treat "" as no
     * value before parsing.
     */
    public String example_price;
    public String mass_price;
    public String pcs;

    public String tax;
    public String e_tax;
    public String cost_mass_fee;
    public String example_cost_price;
    public String mass_cost_price;
    public String mass_count_price; //大货扣除物流后的预净值
    public String remark; //备注
    public String design_image;
    /**
     * example_image and example_contract_image are single strings, not lists. Several paths are
     * joined with ',' and must be split before loading.
     */
    public String example_image;
    public String mass_cycle; //大货交期
    /**
     * Keeps the key spelling examle_cycle to match the sample.
     */
    public String examle_cycle; //打样交期
    public String number;
    public String tracking_number; //物流单号
    public String caigou_list_id;
    public String example_contract_image;
    public int programe_good_id;
    public int status;

    public String customized;
    public String transport;
    public String e_customized; //扣除关税后的价格
    public String e_transport;
}

package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * Goods entry for the plan and design goods lists. Compared with GoodsBean2, it also carries tax,
 * customized, number, sum, type_son_id, is_closed and a per-item design image list.
 */
public class GoodsBean3 {
    /**
     * id : 46
     * min_number : 23
     * goods_image :
     * max_price : 8
     * min_price : 890
     * end_price : 29800
     * begin_price : 890
     * goods_name : 沈阳机床 攻牙中心 VMC650L（固锥应用）
     * parameter : 650*400*630
     * price : 29800.00
     * transport : 1000
     * tax : 0
     * material :
     * description :
     * jiaoyi_price :1,2,3
     * good_sku : shenyang8
     * supplier_ids : 46,48
     * type_id : 393
     * type_children_id : 7
     * type_son_id : 6
     * customized : 0
     * number : 1
     * create_time : 2019-06-01 16:54:50
     * sum : 46880
     * design : ["zzzzzzz","fffffffff","ffffffffffffffffff"]
     */

    public int id;
    public int min_number;
    public String goods_image;
    public String max_price;
    public String min_price;
    public String end_price; //最高价
    public String begin_price; //最低价
    public String goods_name;
    public String parameter;
    public String price; //单价
    public String transport; //运费
    public String tax; //关税
    public String material; //工费
    public String description;
    /**
     * A comma-separated string such as "1,2,3", left unparsed here. Split it before use.
     */
    public String jiaoyi_price;
    public String good_sku;
    public String supplier_ids;
    public int type_id;
    public int type_children_id;
    public int type_son_id;
    public String customized;
    public String number; //数量
    public String create_time;
    public int sum;
    public List<String> design;
    public int is_closed;
}

package com.hzy.dingyoupin.bean;

/**
 * One goods row as listed in OrderDetailBean.good_list.
 */
public class GoodsBean2 {
    /**
     * id : 10
     * min_number : 7
     * goods_image : uploads/20190328/4fd4167928270ac63a1d607db530a642.png
     * max_price : 7
     * min_price : 2
     * end_price : 9.00
     * begin_price : 0.00
     * goods_name : 软化剂
     * parameter : 7L
     * price : 3.30
     * transport : 22
     * tax : 22
     * material : 44
     * description : 111
     * good_sku : RHJ88bf
     * supplier_ids : 49
     * type_id : 307
     * type_children_id : 4
     * create_time : 2019-06-06 17:20:15
     */

    public int id;
    /**
     * min_number is an int, while the prices beside it are Strings such as "3.30" and may be
     * empty.
     */
    public int min_number; //最小包装数量
    public String goods_image;
    public String max_price; //最高价格
    public String min_price; //最低价格
    public String end_price;
    public String begin_price;
    public String goods_name;
    public String parameter;
    public String price; //单价
    public String transport; //运费
    public String material; //工费
    public String description;
    public String good_sku;
    public String supplier_ids;
    public int type_id;
    public int type_children_id;
    public String create_time;

    /**
     * Starts at 1 unless set, whereas GoodsBean.shop_cart starts at 0.
     */
    public int shop_cart = 1; //是否加入购物车
}

package com.hzy.dingyoupin.bean;

public class GoodsBean {
    /**
     * id : 7
     * goods_image : uploads/20190401/d0dda0c5cf431b9aa50799ad8a378d83.jpg
     * end_price : 227.00
     * begin_price : 227.00
     * goods_name : 拉交【为出口加工进行餐巾纸的加强的标注】
     * parameter : 210*50
     * price : 30.00
     * tax_shipping : 关税{灰色字体，进货量大可议}，运费{2000码/卷}
     * create_time : 2019-06-05 14:00:20
     */

    public int id;
    public String goods_image;
    /**
     * end_price and begin_price are doubles, while price stays a String such as "30.00".
     */
    public double end_price;
    public double begin_price;
    public String goods_name;
    public String parameter;
    public String price;
    public String tax_shipping;
    public String create_time;
    /**
     * Keeps the key spelling is_singgleprice. It is absent from the sample, so it stays null
     * unless set.
     */
    public String is_singgleprice; //是否为特殊产品

    //是否加入购物车
    public int shop_cart;
}

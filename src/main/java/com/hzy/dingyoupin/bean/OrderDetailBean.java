/*
 * Holds the detail of one order: its number, customer, budget, remark, spec image path and the
 * chosen goods. good_ids names the goods as a comma-separated string, while good_list carries the
 * goods themselves as GoodsBean2 entries; in the sample both follow the order 13,16,7,8,72.
 * need_name, phone, company_name and username do not appear in the sample record.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

public class OrderDetailBean {
    /**
     * id : 6
     * good_ids : 13,16,7,8,72
     * example_image : uploads/20190617/969c45d58e8b8da5977ec6aabba2a22c.jpg
     * customer_id : 7
     * budget : 2500
     * order_num : 20190617145014
     * create_time : 2019-06-17 14:50:14
     * remark : 一箱
     * good_list : [{"id":13,"min_number":23,"goods_image":"","max_price":"444","min_price":"2","end_price":"455","begin_price":"33","goods_name":"654321","parameter":"12345","price":"22.000","transport":"666","tax":"777","material":"888","description":"","good_sku":"999","supplier_ids":"49","type_id":307,"type_children_id":1,"create_time":"2019-06-17 13:59:56"},{"id":16,"min_number":0,"goods_image":"","max_price":"","min_price":"","end_price":"","begin_price":"","goods_name":"游轮母附带货1","parameter":"","price":"56.00","transport":"","tax":"","material":"","description":"","good_sku":"","supplier_ids":"","type_id":280,"type_children_id":5,"create_time":"2018-12-18 14:52:01"},{"id":7,"min_number":17,"goods_image":"uploads/20190401/d0dda0c5cf431b9aa50799ad8a378d83.jpg","max_price":"7","min_price":"1","end_price":"9.00","begin_price":"0.00","goods_name":"爱爱","parameter":"40ml","price":"1.00","transport":"10","tax":"1%","material":"棕褐色玻璃瓶，白色瓶口，白色弧位印刷","description":"","good_sku":"ai-iqos","supplier_ids":"46,47","type_id":383,"type_children_id":2,"create_time":"2019-04-18 17:34:14"},{"id":8,"min_number":25,"goods_image":"uploads/20190328/6b9f228eca6411208ef72905e2b7be2a.png","max_price":"5","min_price":"1","end_price":"100","begin_price":"1.00","goods_name":"肯德基","parameter":"20*50*70","price":"1.00","transport":"20","tax":"20%","material":"8ml透明粉色玻璃瓶","description":"","good_sku":"kfc","supplier_ids":"47","type_id":384,"type_children_id":1,"create_time":"2019-04-18 17:36:51"},{"id":72,"min_number":0,"goods_image":"","max_price":"123","min_price":"854","end_price":"145","begin_price":"132","goods_name":"123","parameter":"456","price":"578.00","transport":"","tax":"","material":"","description":"","good_sku":"","supplier_ids":"","type_id":305,"type_children_id":2,"create_time":"2019-04-28 11:30:39"}]
     */

    public int id;
    public String good_ids;
    /**
     * A single path string here, whereas NeedDetailBean keeps example_image as a list.
     */
    public String example_image; //规格图
    public String customer_id;
    /**
     * Kept as text; the sample holds 2500, but this class does not require a number.
     */
    public String budget; //预算
    public String order_num; //订单号
    public String create_time;
    public String remark; //备注
    public String need_name; //需求名
    public String phone;
    public String company_name;
    public String username;

    /**
     * Each GoodsBean2 starts with shop_cart set to 1 by its field initializer; sample entries such
     * as goods 16 carry empty strings for price fields like max_price.
     */
    public List<GoodsBean2> good_list;
}

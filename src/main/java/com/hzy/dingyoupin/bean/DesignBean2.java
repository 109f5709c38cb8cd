/*
 * Holds one design record for an order: the order and user ids, a name, a detail text, a creation
 * time, a status, and the goods the design covers. The field names match the keys of the sample
 * record in the class comment, so each field takes the value of the key with the same name.
 * good_ids carries the goods ids as one comma-separated string, while goods_list carries the full
 * goods entries as GoodsBean3 objects. This class does not tie the two together or check that they
 * list the same goods.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

public class DesignBean2 {
    /**
     * id : 9
     * order_id : 11
     * user_id : 7
     * programe_name : 白酒
     * good_ids : 7,8,46,48,49,50
     * detail :
     * create_time : 2019-06-18 10:58:35
     * status : 0
     * goods_list : [{"begin_price":"0","create_time":"2019-04-18 17:34:14","customized":"7","description":"","end_price":"0","good_sku":"ai-iqos","goods_image":"","goods_name":"爱爱","id":7,"is_closed":0,"jiaoyi_price":"1,2,3","material":"棕褐色玻璃瓶，白色瓶口，白色弧位印刷","max_price":"5","min_number":17,"min_price":"1","number":"1","parameter":"40ml","price":"1.00","supplier_ids":"46,47","tax":"1%","transport":"10","type_children_id":2,"type_id":383,"type_son_id":4,"sum":0,"design":["  ","\n\n\n\n\n\n\n\n\n\n\n\n","\n\n\n\n"]},{"begin_price":"1","create_time":"2019-04-18 17:36:51","customized":"100","description":"","end_price":"100","good_sku":"kfc","goods_image":"","goods_name":"肯德基","id":8,"is_closed":0,"jiaoyi_price":"1,2,3","material":"8ml透明粉色玻璃瓶","max_price":"5","min_number":25,"min_price":"1","number":"1","parameter":"20*50*70","price":"1.00","supplier_ids":"47","tax":"20%","transport":"20","type_children_id":1,"type_id":384,"type_son_id":2,"sum":5.148999999999999,"design":["  ","\n\n\n\n\n\n\n\n\n\n\n\n","\n\n\n\n"]},{"begin_price":"890","create_time":"2019-06-01 16:54:50","customized":"0","description":"","end_price":"29800","good_sku":"shenyang8","goods_image":"","goods_name":"沈阳机床 攻牙中心 VMC650L（固锥应用）","id":46,"is_closed":0,"jiaoyi_price":"1,2,3","material":"","max_price":"8","min_number":23,"min_price":"890","number":"1","parameter":"650*400*630","price":"29800.00","supplier_ids":"46,48","tax":"0","transport":"1000","type_children_id":7,"type_id":393,"type_son_id":6,"sum":46880,"design":["  ","\n\n\n\n\n\n\n\n\n\n\n\n","\n\n\n\n"]},{"begin_price":"890","create_time":"2019-06-01 17:10:28","customized":"0","description":"","end_price":"29800","good_sku":"shenyang19","goods_image":"","goods_name":"沈阳机床 攻牙中心 VMC650L（固锥应用）","id":48,"is_closed":0,"jiaoyi_price":"1,2,3","material":"","max_price":"8","min_number":4,"min_price":"890","number":"1","parameter":"","price":"29800.00","supplier_ids":"46,50","tax":"0","transport":"0","type_children_id":7,"type_id":393,"type_son_id":6,"sum":29800,"design":["  ","\n\n\n\n\n\n\n\n\n\n\n\n","\n\n\n\n"]},{"begin_price":"890","create_time":"2019-06-01 17:18:55","customized":"0","description":"","end_price":"29800","good_sku":"shenyang28","goods_image":"","goods_name":"沈阳机床 攻牙中心 VMC650L（固锥应用攻牙中心 VMC650L（固锥应用攻牙中心 VMC650L（固锥应用","id":49,"is_closed":0,"jiaoyi_price":"1,2,3","material":"","max_price":"8","min_number":4,"min_price":"890","number":"1","parameter":"","price":"29800.00","supplier_ids":"46,48","tax":"0","transport":"0","type_children_id":7,"type_id":393,"type_son_id":6,"sum":29800,"design":["  ","\n\n\n\n\n\n\n\n\n\n\n\n","\n\n\n\n"]},{"begin_price":"890","create_time":"2019-06-01 17:27:05","customized":"0","description":"","end_price":"29800","good_sku":"shenyang18","goods_image":"","goods_name":"沈阳机床 攻牙中心 VMC650L（固锥应用攻牙中心 VMC650L：","id":50,"is_closed":0,"jiaoyi_price":"1,2,3","material":"","max_price":"8","min_number":21,"min_price":"891","number":"1","parameter":"","price":"29800.00","supplier_ids":"46","tax":"0","transport":"0","type_children_id":7,"type_id":393,"type_son_id":6,"sum":29800,"design":["  ","\n\n\n\n\n\n\n\n\n\n\n\n","\n\n\n\n"]}]
     */

    public int id;
    /**
     * Held as an int here, whereas several other beans in this package keep order_id as a String;
     * the sample carries it as the number 11.
     */
    public int order_id;
    /**
     * A String even though the sample value 7 is numeric, so comparing it with an int id needs a
     * conversion first.
     */
    public String user_id;
    public String programe_name;
    /**
     * Comma-separated goods ids, e.g. "7,8,46,48,49,50" in the sample, where the six ids match the
     * ids of the six goods_list entries in the same order.
     */
    public String good_ids;
    public String detail;
    public String create_time;
    /**
     * Numeric status; this class defines no mapping from it to display text.
     */
    public int status;
    /**
     * Full goods entries as GoodsBean3; each sample entry carries price, transport, tax, number
     * and a precomputed sum, e.g. sum 46880 for id 46 with price 29800.00 and transport 1000.
     */
    public List<GoodsBean3> goods_list;
}

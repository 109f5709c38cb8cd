package com.hzy.dingyoupin.bean;

/**
 * 历史订单详情
 */

public class HistoryOrderDetailBean {
    /**
     * id : 5
     * order_num : DDDDDDD
     * complete_time : 2019-06-10 21:11:25
     * need_name : d
     * yangpinqueren_time : 2019-06-10 21:11:10
     * fanganqueren_time : 2019-06-10 21:11:15
     * designqueren_time : 2019-06-10 21:11:21
     * fangan : {"id":1,"order_id":"1","programe_name":"a","create_time":"2019-06-10 10:57:52","replay_time":"2019-06-10 10:59:26"}
     * design : {"id":2,"order_id":"1","design_image":["zzz","ccc","eee"],"create_time":"2019-06-10 11:09:41","reply_time":"2019-06-10 11:10:31"}
     * dayang_hetong : {"id":1,"order_id":"1","type":"1","number":"a","cost_price":"b","logistics_cost":"c","profit":"d","money":"e","contract_image":["a","b","c"],"user_id":"1","create_time":"2019-06-10 11:02:19","replay_time":"2019-06-10 11:03:58"}
     * dahuo_hetong : {"id":2,"order_id":"2","type":"1","number":"1","cost_price":"2","logistics_cost":"3","tax_transport":"5","profit":"4","money":"6","contract_image":["","sdgfsdgf","eee"],"user_id":"1.","create_time":"2019-06-10 11:14:16","replay_time":"2019-06-10 11:13:35"}
     * dahuo_wuliu : {"id":2,"order_id":"1","tracking_name":"顺丰","tracking_number":"固话","code":"转转","create_time":"2019-06-10 20:04:42"}
     */

    public int id;
    public String order_num; //订单号
    public String complete_time; //完成时间
    public String need_name;
    /**
     * The *_time fields are plain strings as sent, not parsed dates.
     */
    public String yangpinqueren_time; //签收确认时间
    public String fanganqueren_time; //方案确认时间
    public String designqueren_time; //设计确认时间
    /**
     * Each stage is a nested object. A stage missing from the response stays null, so check before
     * reading its fields.
     */
    public Fangan fangan; //方案
    public Design design; //设计

    /**
     * The two contract types are separate classes, and only the bulk one has tax_transport.
     */
    public DaYangHeTong dayang_hetong; //打样合同
    public DaHuoHeTong dahuo_hetong; //大货合同
    public DaHuoWuLiu dahuo_wuliu; //大货物流
}

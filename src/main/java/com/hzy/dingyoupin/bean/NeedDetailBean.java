package com.hzy.dingyoupin.bean;

import java.util.List;

public class NeedDetailBean {
    /**
     * id : 111
     * need_name : Kksk
     * customer_id : 20
     * order_num : DC201906201717204
     * budget : Kjk
     * example_image : uploads/20190620/518ccb4a4124010ffc5dc5b7f82ba524.png,uploads/20190620/cd4715578aa953597fc6895f318b74d5.png
     * remark : Xjxj
     * create_time : 2019-06-20 17:17:20
     * company_name : Fjfj
     */

    public int id;
    public String need_name; //需求名
    public String customer_id;
    public String order_num; //订单号
    /**
     * Free text, since the sample holds letters. Do not parse it as a number.
     */
    public String budget; //预算
    public List<String> example_image; //规格图
    public String remark; //备注
    public String create_time; //创建时间
    /**
     * username, phone and good_ids are absent from the sample and stay null unless set.
     */
    public String username; //名字
    public String phone; //电话
    public String company_name; //公司名
    public String good_ids;
}

/*
 * Holds one in-progress order and reports which review stages are done by counting the entries in
 * the image lists the order carries. The plan, design and bulk stages count as finished only when
 * their list holds exactly three entries. The sample stage has two checks on the same
 * yangpinshenhe list: three or more entries means the sample contract is done, and exactly four
 * means the sample itself is confirmed. So four entries pass both checks, while five pass only the
 * contract check. A null list makes every check false.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 正在进行的订单
 */

public class OnGoingOrderBean {
    /**
     * id : 1
     * good_ids : 16,13,10,7,8
     * example_image : uploads/20190417/41d9b44c64f9cf80f23a0a42d20e2940.jpg
     * customer_id : 1234
     * budget : dadada
     * order_num : DC2018416
     * create_time : 2018-04-16 04:04:01
     * remark : sdfsdfsdd
     * need_name : sdf
     * company_name : 吃个饭
     * status : 0
     * username : 对所大所
     */

    public String good_ids; //产品ids
    public int id;
    public String example_image; //规格图
    public String customer_id;
    public String budget; //预算
    public String order_num; //订单号
    public String create_time;
    public String remark; //备注
    public String need_name; //需求名
    public String phone;
    public String company_name;
    public String username;

    /**
     * Numeric stage code; the completion checks below read the image lists, not this value.
     */
    public int status; //当前状态
    public String design_id; //设计的id
    public String zhuangtai; //状态

    public int userid;
    public String quantity_budget;
    public String single_budget;
    public String type;
    public String classify_children_name; //二级分类名字
    public String classify_name;
    public String complete_time;
    public String finance_id;
    public String purchase_id;
    public String is_closed;

    public List<String> fanganshenhe; //方案审核图片
    public List<String> designshenhe; //设计审核图片
    public List<String> yangpinshenhe; //样品审核图片
    public List<String> dahuo_shenhe; //大货审核图片
    public String fanganqueren_time; //方案签收的时间
    public String designqueren_time; //设计签收时间
    public String yangpinqueren_time; //样品签收时间

    /**
     * 方案确认
     *
     * @return
     */
    public boolean isPlanCheckCOmpleted() {
        boolean ret = false;
        if (fanganshenhe != null) {
            // Exactly three, not at least three, so a list of four returns false.
            if (fanganshenhe.size() == 3) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 设计确认
     *
     * @return
     */
    public boolean isDesignCheckCompleted() {
        boolean ret = false;
        if (designshenhe != null) {
            if (designshenhe.size() == 3) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 样品合同
     *
     * @return
     */
    public boolean isPatternContractCompleted() {
        boolean ret = false;
        if (yangpinshenhe != null) {

            // At least three, so this stays true once the list grows to four for the sample
            // confirmation: size 3 gives true, and so does size 4.
            if (yangpinshenhe.size() >= 3) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 样品确认
     *
     * @return
     */
    public boolean isPatternCheckCompleted() {
        boolean ret = false;
        if (yangpinshenhe != null) {
            // Shares yangpinshenhe with isPatternContractCompleted, but only size 4 passes, so
            // size 3 and size 5 both give false.
            if (yangpinshenhe.size() == 4) {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * 大货合同
     *
     * @return
     */
    public boolean isMassConrtactCompleted() {
        boolean ret = false;
        if (dahuo_shenhe != null) {
            if (dahuo_shenhe.size() == 3) {
                ret = true;
            }
        }
        return ret;
    }
}

/*
 * One tracking event, a time and a station text, printed by toString as two lines.
 */
package com.hzy.dingyoupin.bean;

public class LogisticsBean {
    /**
     * AcceptTime : 2019-07-16 13:39:04
     * AcceptStation : 您的订单在【越秀上海二部】已完成揽件，感谢您使用顺丰，期待再次为您服务
     */

    public String AcceptTime; //时间
    public String AcceptStation; //机构名称

    @Override
    public String toString() {
        return AcceptTime + "\n" + AcceptStation;
    }
}

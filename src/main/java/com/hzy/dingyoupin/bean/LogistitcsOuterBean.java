/*
 * Wraps a tracking response: a remark string and a list of LogisticsBean events. In the sample,
 * data runs newest first, from the latest arrival at a delivery point back to the first pickup, so
 * the first element is the most recent event.
 */
package com.hzy.dingyoupin.bean;

import java.util.List;

/**
 * 物流信息bean
 */

public class LogistitcsOuterBean {
    /**
     * data : [{"AcceptTime":"2019-07-16 14:23:38","AcceptStation":"您的订单到达【上海高东营业点】，即将派件"},{"AcceptTime":"2019-07-16 08:54:01","AcceptStation":"您的订单由【上海市青浦区】发往【上海高东营业点】"},{"AcceptTime":"2019-07-15 16:30:47","AcceptStation":"您的订单到达【上海市青浦区】，已经暂存在【上海青浦华威营业点】"},{"AcceptTime":"2019-07-15 14:49:04","AcceptStation":"您的订单由【上海虹桥火车场】发往【上海市青浦区】"},{"AcceptTime":"2019-07-13 09:21:18","AcceptStation":"您的订单由【四川省成都市】发往【上海虹桥火车场】"},{"AcceptTime":"2019-07-13 09:21:10","AcceptStation":"您的订单由【四川省成都市】发往【四川成都邮区中心】"},{"AcceptTime":"2019-07-12 18:19:35","AcceptStation":"您的订单由【成都泓邦和树】发往【四川成都邮区中心】"},{"AcceptTime":"2019-07-12 16:53:40","AcceptStation":"货物已交给【成都泓邦和树】,由【】【】揽件"},{"AcceptTime":"2019-07-12 08:50:56","AcceptStation":"您的订单由【四川省成都市】发往【成都双流xvip】"},{"AcceptTime":"2019-07-12 08:50:46","AcceptStation":"您的订单由【四川省成都市】发往【四川成都邮区中心】"},{"AcceptTime":"2019-07-12 08:50:42","AcceptStation":"快件在【成都泓邦和树】已装车,准备发往【四川成都邮区中心】"},{"AcceptTime":"2019-07-12 07:37:44","AcceptStation":"【成都泓邦和树】的收件员【Unknown】已收件"}]
     */

    public String remark;
    /**
     * The sample holds twelve events, and each prints as its time, a newline, then its station
     * text through LogisticsBean.toString.
     */
    public List<LogisticsBean> data;

}

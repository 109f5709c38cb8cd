package com.hzy.dingyoupin.bean;

/**
 * 聊天内容 bean
 */

public class ChatMessageBean {

    /**
     * Fixed marker values, not read from data. Keep SELF_ID and FRIEND_ID different so the two
     * sides stay distinguishable.
     */
    public static final int SELF_ID = 10; //自己的id



    public static final int FRIEND_ID = 20; //朋友的id

    public int userId; //id
    public String headUrl; //头像地址
    public String content; //发送的内容
}

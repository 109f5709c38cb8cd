/*
 * The constructor sets only id; message stays null until a sender assigns the public field.
 */
package com.hzy.dingyoupin.bean;

/**
 * EventBus 消息：id 为要切换到的底部标签，message 为附带的文本（如头像文件路径）。
 */

public class MessageEvent {
    public int id;
    public String message;

    public MessageEvent(int id) {
        this.id = id;
    }

    public String getMessage() {
        return message;
    }
}

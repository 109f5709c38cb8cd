/*
 * Mutable holder for the three envelope fields, with a getter and setter for each; result is kept
 * as unparsed text, so one type serves every reply and the caller picks the target type when it
 * parses again.
 */
package com.hzy.dingyoupin.bean;

/**
 * 接口返回的外层结构：code、message 和 result。
 * result 保存服务器 result 的 JSON 文本（对象、数组或字符串），调用方再次解析。
 */

public class HttpRespBean {
    /**
     * code : 1
     * message : 成功
     * result : {...}
     */

    private int code;
    private String message;
    private String result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}

/*
 * Public fields only; code and token are read directly.
 */
package com.hzy.dingyoupin.bean;

/**
 * 融云token
 */

public class TokenBean {
    /**
     * code : 200
     * token : xxxx
     */

    public int code;
    public String token;
}

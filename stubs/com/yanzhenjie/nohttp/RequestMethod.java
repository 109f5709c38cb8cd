// Stand-in for NoHttp's RequestMethod (the HTTP methods a request can use).
package com.yanzhenjie.nohttp;

/**
 * This stub has only GET and POST. NoHttp's RequestMethod also has PUT, DELETE, HEAD and others.
 */
public enum RequestMethod {
    GET,
    POST
}

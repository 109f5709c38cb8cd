// Stand-in for NoHttp's RequestMethod (the HTTP methods a request can use).
package com.yanzhenjie.a;

public enum RequestMethod {
    GET,
    POST
}

// Stand-in for NoHttp's StringRequest: the response body as text.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;

public class StringRequest extends Request<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parse(String body) {
        // The body is returned as given, while NoHttp's StringRequest decodes the response bytes
        // with the charset from the headers.
        return body;
    }
}

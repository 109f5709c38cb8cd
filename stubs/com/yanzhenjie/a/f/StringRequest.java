// Stand-in for NoHttp's StringRequest: the response body as text.
package com.yanzhenjie.a.f;

import com.yanzhenjie.a.RequestMethod;

public class StringRequest extends f<String> {

    public StringRequest(String url, RequestMethod method) {
        super(url, method);
    }

    @Override
    protected String parse(String body) {
        return body;
    }
}

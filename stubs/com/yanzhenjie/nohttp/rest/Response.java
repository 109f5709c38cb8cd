// Stand-in for NoHttp's Response: the result of one request.
package com.yanzhenjie.nohttp.rest;

/**
 * NoHttp's Response also reports the response code, headers and success.
 */
public class Response<T> {
    private final T result;
    private final Exception exception;

    Response(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The parsed body; null when the request failed. */
    public T get() {
        return result;
    }

    /** The failure; null when a response was read. */
    public Exception getException() {
        return exception;
    }
}

// Stand-in for NoHttp's Response (shortened name j): the result of one request.
package com.yanzhenjie.a.f;

public class j<T> {
    private final T result;
    private final Exception exception;

    j(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** The parsed body; null when the request failed. */
    public T b() {
        return result;
    }

    /** The failure; null when a response was read. */
    public Exception c() {
        return exception;
    }
}

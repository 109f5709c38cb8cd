// Stand-in for NoHttp's OnResponseListener: the callbacks of one request, on the main thread.
package com.yanzhenjie.nohttp.rest;

public interface OnResponseListener<T> {

    /** The request starts. */
    void onStart(int what);

    /** A response was read (any HTTP status); response.get() is the parsed body. */
    void onSucceed(int what, Response<T> response);

    /** The request failed (I/O error or a body that could not be parsed); response.getException() is the cause. */
    void onFailed(int what, Response<T> response);

    /** The request is over, after onSucceed or onFailed. */
    void onFinish(int what);
}

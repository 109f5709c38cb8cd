// Stand-in for NoHttp's OnResponseListener (shortened name e): the callbacks of one request, on the main thread.
package com.yanzhenjie.a.f;

public interface e<T> {

    /** The request starts. */
    void a(int what);

    /** A response was read (any HTTP status); response.b() is the parsed body. */
    void a(int what, j<T> response);

    /** The request failed (I/O error or a body that could not be parsed); response.c() is the cause. */
    void b(int what, j<T> response);

    /** The request is over, after a(what, response) or b(what, response). */
    void b(int what);
}

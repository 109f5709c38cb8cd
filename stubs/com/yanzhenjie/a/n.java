// Stand-in for NoHttp's NoHttp entry class (shortened name n): set-up and the request queue.
package com.yanzhenjie.a;

import android.content.Context;

import com.yanzhenjie.a.f.RequestQueue;

public class n {
    private static RequestQueue queue;

    /** Initialises NoHttp. The stand-in needs no set-up (no cache, no cookie store), so this does nothing. */
    public static void a(Context context) {
    }

    /** The request queue (one per process). */
    public static synchronized RequestQueue e() {
        if (queue == null) {
            queue = new RequestQueue();
        }
        return queue;
    }
}

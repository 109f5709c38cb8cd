// Stand-in for NoHttp's RequestQueue: runs requests on a small thread pool and reports on the main looper.
package com.yanzhenjie.nohttp.rest;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * This stub has no way to cancel or stop requests. NoHttp's RequestQueue offers cancelBySign,
 * cancelAll and stop.
 */
public class RequestQueue {
    private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NoHttp-request");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Adds a request. On the main looper the listener gets onStart, then onSucceed when a response
     * was read (any status) or onFailed on failure, then onFinish.
     */
    public <T> void add(final int what, final Request<T> request, final OnResponseListener<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what);
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> result;
                boolean succeeded;
                try {
                    result = new Response<>(request.parse(request.perform()), null);
                    succeeded = true;
                } catch (Exception e) {
                    result = new Response<>(null, e);
                    succeeded = false;
                }
                if (listener == null) {
                    return;
                }
                final Response<T> response = result;
                final boolean ok = succeeded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.onSucceed(what, response);
                        } else {
                            listener.onFailed(what, response);
                        }
                        listener.onFinish(what);
                    }
                });
            }
        });
    }
}

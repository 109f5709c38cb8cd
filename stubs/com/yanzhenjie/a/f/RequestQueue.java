// Stand-in for NoHttp's RequestQueue: runs requests on a small thread pool and reports on the main looper.
package com.yanzhenjie.a.f;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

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
     * Adds a request. On the main looper the listener gets a(what), then a(what, response) when a
     * response was read (any status) or b(what, response) on failure, then b(what).
     */
    public <T> void a(final int what, final f<T> request, final e<T> listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.a(what);
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                j<T> result;
                boolean succeeded;
                try {
                    result = new j<>(request.parse(request.perform()), null);
                    succeeded = true;
                } catch (Exception e) {
                    result = new j<>(null, e);
                    succeeded = false;
                }
                if (listener == null) {
                    return;
                }
                final j<T> response = result;
                final boolean ok = succeeded;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            listener.a(what, response);
                        } else {
                            listener.b(what, response);
                        }
                        listener.b(what);
                    }
                });
            }
        });
    }
}

// Stand-in for NoHttp's DownloadQueue: downloads on a background thread, reports on the main looper.
package com.yanzhenjie.nohttp.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.yanzhenjie.nohttp.Headers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class DownloadQueue {
    /**
     * A single thread runs downloads one after another. NoHttp's DownloadQueue can run several
     * downloads at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "NoHttp-download");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Downloads the request's URL into its folder, named after the URL's last path segment. The
     * listener gets onStart, onProgress as bytes arrive, then onFinish(what, path) or
     * onDownloadError (I/O error or an HTTP status of 400 or more). A file already there is
     * replaced when the request says so, else it is the result at once.
     */
    public void add(final int what, final DownloadRequest request, final DownloadListener listener) {
        // Nothing here ever calls onCancel, because this stub cannot cancel a download. In NoHttp,
        // a cancelled download gets onCancel.
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final String path = download(what, request, listener, main);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFinish(what, path);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDownloadError(what, e);
                        }
                    });
                }
            }
        });
    }

    private String download(final int what, DownloadRequest request, final DownloadListener listener, Handler main)
            throws IOException {
        // The file name comes only from the URL. NoHttp can also take the name from the response's
        // Content-Disposition header.
        String name = Uri.parse(request.url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "download_" + System.currentTimeMillis();
        }
        File folder = new File(request.fileFolder);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        File file = new File(folder, name);
        if (file.exists()) {
            // An old file is kept and given as the result unless the request replaces it.
            if (!request.deleteOld) {
                return file.getAbsolutePath();
            }
            if (!file.delete()) {
                throw new IOException("cannot replace " + file);
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new IOException("HTTP " + status + " for " + request.url);
            }
            final Headers headers = new Headers(connection.getHeaderFields());
            final long allCount = Math.max(0, connection.getContentLength());
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(what, false, 0, headers, allCount);
                }
            });

            long begin = SystemClock.elapsedRealtime();
            long written = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    written += n;
                    final int progress = allCount > 0 ? (int) (written * 100 / allCount) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        final long fileCount = written;
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - begin);
                        final long speed = written * 1000 / elapsed;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(what, progress, fileCount, speed);
                            }
                        });
                    }
                }
            }
            return file.getAbsolutePath();
        } finally {
            connection.disconnect();
        }
    }
}

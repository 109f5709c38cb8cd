// Stand-in for NoHttp's NoHttp entry class, as BrowsePicsActivity uses it: download requests and the download queue.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;

public class NoHttp {
    private static DownloadQueue downloadQueue;

    /** A download of url into fileFolder, under the name the URL ends with; isDeleteOld replaces a file already there. */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, isDeleteOld);
    }

    /** The download queue (one per process). */
    public static synchronized DownloadQueue f() {
        if (downloadQueue == null) {
            downloadQueue = new DownloadQueue();
        }
        return downloadQueue;
    }
}

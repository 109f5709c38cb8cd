// Stand-in for NoHttp's NoHttp entry class: set-up, the request queue, and the download requests and queue
// that BrowsePicsActivity uses.
package com.yanzhenjie.nohttp;

import android.content.Context;

import com.yanzhenjie.nohttp.download.DownloadQueue;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.RequestQueue;

public class NoHttp {
    private static RequestQueue requestQueue;
    private static DownloadQueue downloadQueue;

    /** Initialises NoHttp. The stand-in needs no set-up (no cache, no cookie store), so this does nothing. */
    public static void initialize(Context context) {
    }

    /** The request queue (one per process). */
    public static synchronized RequestQueue getRequestQueueInstance() {
        if (requestQueue == null) {
            requestQueue = new RequestQueue();
        }
        return requestQueue;
    }

    /** A download of url into fileFolder, under the name the URL ends with; isDeleteOld replaces a file already there. */
    public static DownloadRequest createDownloadRequest(String url, String fileFolder, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, isDeleteOld);
    }

    /** The download queue (one per process). */
    public static synchronized DownloadQueue getDownloadQueueInstance() {
        if (downloadQueue == null) {
            downloadQueue = new DownloadQueue();
        }
        return downloadQueue;
    }
}

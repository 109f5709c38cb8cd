// Stand-in for NoHttp's DownloadListener: the callbacks of one download, on the main thread.
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.Headers;

public interface DownloadListener {

    void onDownloadError(int what, Exception exception);

    /** The server answered; allCount is the body length (0 when unknown). The stand-in never resumes. */
    void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount);

    /** progress in percent, fileCount bytes written so far, speed in bytes per second. */
    void onProgress(int what, int progress, long fileCount, long speed);

    /** The file is complete at filePath. */
    void onFinish(int what, String filePath);

    void onCancel(int what);
}

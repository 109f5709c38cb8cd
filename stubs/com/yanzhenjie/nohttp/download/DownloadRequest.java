// Stand-in for NoHttp's DownloadRequest: what to download and where to put it.
package com.yanzhenjie.nohttp.download;

public class DownloadRequest {
    final String url;
    final String fileFolder;
    final boolean deleteOld;

    public DownloadRequest(String url, String fileFolder, boolean deleteOld) {
        this.url = url;
        this.fileFolder = fileFolder;
        this.deleteOld = deleteOld;
    }
}

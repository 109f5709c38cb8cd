// Stand-in for NoHttp's BasicBinary: a file part with its name and content type.
package com.yanzhenjie.nohttp;

import java.net.URLConnection;

public abstract class BasicBinary implements Binary {
    private final String fileName;
    private final String mimeType;

    protected BasicBinary(String fileName, String mimeType) {
        this.fileName = fileName;
        // Without a given type, the type is guessed from the file name.
        String type = mimeType;
        if (type == null || type.isEmpty()) {
            type = fileName == null ? null : URLConnection.guessContentTypeFromName(fileName);
        }
        this.mimeType = type == null ? "application/octet-stream" : type;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }
}

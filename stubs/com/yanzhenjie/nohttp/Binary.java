// Stand-in for NoHttp's Binary: one file part of a multipart upload.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;

public interface Binary {

    /** The file name sent in the part's Content-Disposition. */
    String getFileName();

    /** The part's Content-Type. */
    String getMimeType();

    /** Writes the part's bytes. */
    void writeTo(OutputStream out) throws IOException;
}

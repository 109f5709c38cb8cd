// Stand-in for NoHttp's InputStreamBinary (shortened name j): uploads the bytes of a stream, once.
package com.yanzhenjie.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class j extends a_2 {
    private final InputStream in;

    public j(InputStream in, String fileName) {
        super(fileName, null);
        this.in = in;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}

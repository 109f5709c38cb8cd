// Stand-in for NoHttp's FileBinary (shortened name e_2): uploads a file from disk.
package com.yanzhenjie.a;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class e_2 extends a_2 {
    private final File file;

    public e_2(File file) {
        this(file, file.getName());
    }

    public e_2(File file, String fileName) {
        this(file, fileName, null);
    }

    public e_2(File file, String fileName, String mimeType) {
        super(fileName, mimeType);
        this.file = file;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}

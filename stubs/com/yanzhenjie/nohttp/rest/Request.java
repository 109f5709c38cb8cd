// Stand-in for NoHttp's Request base class: URL, method, form fields, file parts and the HTTP exchange.
package com.yanzhenjie.nohttp.rest;

import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.Binary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class Request<T> {
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    private final RequestMethod method;
    /** Fields in the order they were added; a value is a String or a Binary file part. */
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private Object tag;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    /** Adds a form field. */
    public void add(String key, int value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, String.valueOf(value)));
    }

    /** Adds a form field; null is sent as an empty value. */
    public void add(String key, String value) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, value == null ? "" : value));
    }

    /** Adds a file part. */
    public void add(String key, Binary binary) {
        params.add(new AbstractMap.SimpleEntry<String, Object>(key, binary));
    }

    /** Adds several file parts under one key. */
    public void add(String key, List<Binary> binaries) {
        for (Binary binary : binaries) {
            add(key, binary);
        }
    }

    /** Sets the request's tag. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    /** Turns the body text into the result; throws when it cannot. */
    protected abstract T parse(String body) throws Exception;

    /** Sends the request and returns the body text of whatever response comes back. */
    String perform() throws IOException {
        boolean multipart = false;
        for (Map.Entry<String, Object> param : params) {
            multipart |= param.getValue() instanceof Binary;
        }
        String target = url;
        if (method == RequestMethod.GET && !params.isEmpty()) {
            target = url + (url.contains("?") ? "&" : "?") + urlEncodedFields();
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Accept-Charset", "utf-8");
            if (method == RequestMethod.POST) {
                connection.setDoOutput(true);
                if (multipart) {
                    String boundary = "----NoHttpFormBoundary" + UUID.randomUUID().toString().replace("-", "");
                    connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    try (OutputStream out = connection.getOutputStream()) {
                        writeMultipart(out, boundary);
                    }
                } else {
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(urlEncodedFields().getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                return "";
            }
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    body.write(buffer, 0, n);
                }
                // The body is always decoded as UTF-8 here. NoHttp's string-based requests take
                // the charset from the response's Content-Type when it names one.
                return new String(body.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    private String urlEncodedFields() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> param : params) {
            if (param.getValue() instanceof String) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) param.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private void writeMultipart(OutputStream out, String boundary) throws IOException {
        for (Map.Entry<String, Object> param : params) {
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(param.getKey()).append('"');
            if (param.getValue() instanceof Binary) {
                Binary binary = (Binary) param.getValue();
                head.append("; filename=\"").append(binary.getFileName()).append("\"\r\n")
                        .append("Content-Type: ").append(binary.getMimeType()).append("\r\n\r\n");
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                binary.writeTo(out);
            } else {
                head.append("\r\nContent-Type: text/plain; charset=utf-8\r\n\r\n").append((String) param.getValue());
                out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            }
            out.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
    }
}

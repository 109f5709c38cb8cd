// Stand-in for NoHttp's Headers: the response headers handed to a download's onStart.
package com.yanzhenjie.nohttp;

import java.util.List;
import java.util.Map;

public class Headers {
    private final Map<String, List<String>> fields;

    public Headers(Map<String, List<String>> fields) {
        // This stub keeps the map but offers no way to read it. NoHttp's Headers has getters such
        // as getResponseCode.
        this.fields = fields;
    }
}

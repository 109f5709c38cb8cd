/*
 * Wraps fastjson parsing of a single object, or of an array into a list. On any parse exception it
 * shows the data_error toast when a context is given, and returns null instead of throwing.
 */
package com.hzy.dingyoupin.util;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.hzy.dingyoupin.R;

import java.util.List;

public class JsonUtils {
    public static <T>T parseObject(Context context,
                                   String jsonString, Class<T> clazz) {
        T object = null;
        try {
            object = JSON.parseObject(jsonString, clazz);
        } catch (Exception e) {
            // A null context suppresses only the toast; the caller still gets null.
            if (context != null) {
                Toast.makeText(context, R.string.data_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
        return object;
    }

    public static <T>List<T> parseList(Context context, String jsonString
            , Class<T> clazz) {
        List<T> objectList = null;
        try {
            objectList = JSON.parseArray(jsonString, clazz);
        } catch (Exception e) {
            if (context != null) {
                Toast.makeText(context, R.string.data_error,
                        Toast.LENGTH_SHORT).show();
            }
        }
        return objectList;
    }
}

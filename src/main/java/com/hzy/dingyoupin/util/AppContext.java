/*
 * Keeps an Application and Context in public static fields, null until assigned.
 */
package com.hzy.dingyoupin.util;

import android.app.Application;
import android.content.Context;

public class AppContext {
    public static Application application = null;
    public static Context context = null;
}

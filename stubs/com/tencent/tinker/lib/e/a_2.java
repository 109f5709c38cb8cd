// Stand-in for Tinker's TinkerLog (shortened name a_2): Tinker's log, sent to the app's LogImp when one is set.
package com.tencent.tinker.lib.e;

import android.util.Log;

public class a_2 {
    private static LogImp impl;

    /** Sets where the log lines go. */
    public static void a(LogImp logImp) {
        impl = logImp;
    }

    /** Warning; msg is a format for args. */
    public static void b(String tag, String msg, Object... args) {
        if (impl != null) {
            impl.w(tag, msg, args);
        } else {
            Log.w(tag, format(msg, args));
        }
    }

    /** Information; msg is a format for args. */
    public static void c(String tag, String msg, Object... args) {
        if (impl != null) {
            impl.i(tag, msg, args);
        } else {
            Log.i(tag, format(msg, args));
        }
    }

    /** An error with its stack trace; format is a format for args. */
    public static void a(String tag, Throwable tr, String format, Object... args) {
        if (impl != null) {
            impl.printErrStackTrace(tag, tr, format, args);
        } else {
            Log.e(tag, format(format, args), tr);
        }
    }

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}

// Stand-in for Tinker's TinkerLog: Tinker's log, sent to the app's TinkerLogImp when one is set.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {
    private static TinkerLogImp impl;

    /** Where Tinker's log lines go. */
    public interface TinkerLogImp {

        void w(String tag, String msg, Object... args);

        void i(String tag, String msg, Object... args);

        void printErrStackTrace(String tag, Throwable tr, String format, Object... args);
    }

    /** Sets where the log lines go. */
    public static void setTinkerLogImp(TinkerLogImp logImp) {
        impl = logImp;
    }

    /** Warning; msg is a format for args. */
    public static void w(String tag, String msg, Object... args) {
        if (impl != null) {
            impl.w(tag, msg, args);
        } else {
            Log.w(tag, format(msg, args));
        }
    }

    /** Information; msg is a format for args. */
    public static void i(String tag, String msg, Object... args) {
        if (impl != null) {
            impl.i(tag, msg, args);
        } else {
            Log.i(tag, format(msg, args));
        }
    }

    /** An error with its stack trace; format is a format for args. */
    public static void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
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

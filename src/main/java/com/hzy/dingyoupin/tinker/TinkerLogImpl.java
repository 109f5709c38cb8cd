/*
 * Bridges TinkerLog's warning, info and error calls to android.util.Log, formatting each message
 * through one helper.
 */
package com.hzy.dingyoupin.tinker;

import android.util.Log;

import com.hzy.dingyoupin.util.SystemUtils;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Sends Tinker's log lines to logcat. A message is a format only when arguments are given.
 */
public class TinkerLogImpl implements TinkerLog.TinkerLogImp {

    @Override
    public void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    @Override
    public void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    @Override
    public void printErrStackTrace(String tag, Throwable tr, String format, Object... args) {
        Log.e(tag, format(format, args) + "  " + SystemUtils.getStackTraceString(tr));
    }

    private static String format(String msg, Object... args) {
        // Without arguments the text is logged as given, so "100% done" is not parsed as a format;
        // with arguments it goes through String.format.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}

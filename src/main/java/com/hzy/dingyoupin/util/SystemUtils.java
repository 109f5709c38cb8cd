/*
 * Collects static device and error helpers. checkAvailability combines a memory threshold with
 * free space on the data partition into a status code. ScreenOffReceiver registers a broadcast
 * receiver that reports the next screen-off event once. getStackTraceString renders the root
 * cause's stack trace, cut at the first non-ASCII character, and the enabled flag is only stored
 * and read here.
 */
package com.hzy.dingyoupin.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.StatFs;

import com.tencent.tinker.lib.util.TinkerLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;

public class SystemUtils {
    private static boolean enabled = false;

    public static boolean isUnsupported() {
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SystemUtils.enabled = enabled;
    }

    /**
     * Returns 0 when usable, otherwise the first failing check's code. -20 for unsupported never
     * occurs, because isUnsupported returns false. -22 when maxMemory is below 45, and -21
     * when free space is not above miniSize.
     */
    public static int checkAvailability(long miniSize, int maxMemory) {
        if (isUnsupported()) {
            return -20;
        }
        // Memory is checked before storage, so maxMemory 40 returns -22 even when free space is
        // also too low.
        if (maxMemory < 45) {
            return -22;
        }
        if (!hasFreeSpace(miniSize)) {
            return -21;
        }
        return 0;
    }

    @Deprecated
    public static boolean hasFreeSpace(long miniSize) {
        long totalSize = 0;
        long availableSize = 0;
        // If StatFs throws, both sizes stay 0, and the zero total forces a false result.
        try {
            File root = Environment.getDataDirectory();
            StatFs sf = new StatFs(root.getPath());
            // Casting to long before multiplying keeps large partitions from overflowing int; for
            // example 1000 available blocks of 4096 bytes give 4,096,000 bytes, which is false for
            // miniSize 5,000,000 because the comparison is strictly greater.
            availableSize = (long) sf.getAvailableBlocks() * sf.getBlockSize();
            totalSize = (long) sf.getBlockCount() * sf.getBlockSize();
        } catch (Exception e) {
        }
        // just fit the minimum requirement
        return (totalSize != 0 && availableSize > miniSize);
    }

    public static class ScreenOffReceiver {
        public interface ScreenOffListener {
            void onScreenOff();
        }

        /**
         * The receiver registers itself in the constructor and unregisters after the first
         * broadcast it gets, so the listener fires at most once per instance.
         */
        public ScreenOffReceiver(Context context, final ScreenOffListener onScreenOffListener) {
            IntentFilter screenOffIntentFilter = new IntentFilter();
            screenOffIntentFilter.addAction("android.intent.action.SCREEN_OFF");

            BroadcastReceiver screenReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = "";
                    if (intent == null) {
                        action = "";
                    } else {
                        action = intent.getAction();
                    }

                    TinkerLog.i("Tinker.Utils", "ScreenReceiver action [%s] ", action);
                    // Only SCREEN_OFF reaches the listener; a null intent counts as an empty
                    // action, and the receiver still unregisters.
                    if ("android.intent.action.SCREEN_OFF".equals(action)) {
                        if (onScreenOffListener != null) {
                            onScreenOffListener.onScreenOff();
                        }
                    }
                    // unregister
                    context.unregisterReceiver(this);
                }
            };

            context.registerReceiver(screenReceiver, screenOffIntentFilter);
        }
    }

    public static String getStackTraceString(Throwable tr) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(byteArrayOutputStream);
        try {
            // Follows getCause to the innermost exception, so only the root cause's trace is
            // printed.
            while (tr.getCause() != null) {
                tr = tr.getCause();
            }
            tr.printStackTrace(ps);
            return truncateAtNonAscii(byteArrayOutputStream.toString());
        } finally {
            try {
                byteArrayOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static String truncateAtNonAscii(String s) {
        if (s == null) {
            return null;
        }
        char[] cs = s.toCharArray();
        if (cs == null) {
            return null;
        }
        boolean truncated = false;
        int i;
        for (i = 0; i < cs.length; ++i) {
            // The string is cut at the first char above 0x7F; for example "abcé..." returns "abc",
            // while all-ASCII input comes back unchanged.
            if (cs[i] > 0x7F) {
                cs[i] = 0;
                truncated = true;
                break;
            }
        }
        if (truncated) {
            return new String(cs, 0, i);
        } else {
            return s;
        }
    }

}

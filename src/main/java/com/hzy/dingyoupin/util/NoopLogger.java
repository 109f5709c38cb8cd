/*
 * Discards every message; log has an empty body.
 */
package com.hzy.dingyoupin.util;

public class NoopLogger {

    public static void log(String message) {
    }

}

// Stand-in for JPush's JPushInterface: there is no push cloud, so it only keeps the push state and the alias.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean pushStopped;
    private static String alias;

    /** Nothing to set up without a push cloud. */
    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        pushStopped = true;
    }

    public static void resumePush(Context context) {
        pushStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** Keeps alias as this device's alias (sequence identifies the call). */
    public static void setAlias(Context context, int sequence, String alias) {
        // Kept at once here; JPush itself sets an alias asynchronously and reports through a
        // receiver.
        JPushInterface.alias = alias;
    }

    /** The alias last set, or null. */
    public static String getAlias(Context context) {
        return alias;
    }
}

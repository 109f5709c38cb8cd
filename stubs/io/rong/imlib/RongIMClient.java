// Stand-in for RongIM's RongIMClient: there is no chat cloud, so connecting keeps the token and nothing more.
package io.rong.imlib;

import android.content.Context;

public class RongIMClient {
    private static String token;

    /** Nothing to set up without a chat cloud. */
    public static void init(Context context) {
    }

    /** "Connects" with token: the token is kept until disconnect. The callback is not called. */
    public static void connect(String token, ConnectCallback callback) {
        RongIMClient.token = token;
    }

    /** The token of the current connection, or null when not connected. */
    public static String getToken() {
        return token;
    }

    /** Ends the connection (RongIM.disconnect). */
    public static void disconnect() {
        token = null;
    }

    public abstract static class ConnectCallback {
    }
}

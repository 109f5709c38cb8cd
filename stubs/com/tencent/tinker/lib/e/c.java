// Stand-in for Tinker's UpgradePatchRetry (shortened name c): whether a failed patch is tried once more.
package com.tencent.tinker.lib.e;

import android.content.Context;

public class c {
    private static c instance;
    private boolean retryEnabled;

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c();
        }
        return instance;
    }

    /** Turns the retry on or off. */
    public void a(boolean enabled) {
        retryEnabled = enabled;
    }

    /** Whether a failed patch is tried once more. */
    public boolean isRetryEnabled() {
        return retryEnabled;
    }
}

// Stand-in for Tinker's UpgradePatchRetry: whether a failed patch is tried once more.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class UpgradePatchRetry {
    private static UpgradePatchRetry instance;
    private boolean retryEnabled;

    /**
     * This stub ignores context. Tinker's UpgradePatchRetry uses it to locate its retry record.
     */
    public static synchronized UpgradePatchRetry getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradePatchRetry();
        }
        return instance;
    }

    /** Turns the retry on or off. */
    public void setRetryEnable(boolean enabled) {
        retryEnabled = enabled;
    }

    /** Whether a failed patch is tried once more. */
    public boolean isRetryEnabled() {
        return retryEnabled;
    }
}

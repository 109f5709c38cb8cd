/*
 * Gives Tinker the verdict on each received patch. It passes a fixed space floor and the heap
 * ceiling to SystemUtils.checkAvailability, logs the path with the code, and returns that code
 * unchanged.
 */
package com.hzy.dingyoupin.reporter;

import android.content.Context;

import com.hzy.dingyoupin.util.SystemUtils;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * Accepts a received patch only when the device can apply it: enough free space and a large
 * enough heap (SystemUtils.checkAvailability gives 0, else its error code).
 */
public class TinkerPatchListener implements PatchListener {
    private static final String TAG = "Tinker.TinkerPatchListener";
    // 60 MB of free space are needed to apply a patch.
    private static final long NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN = 60 * 1024 * 1024;

    public TinkerPatchListener(Context context) {
    }

    @Override
    public int onPatchReceived(String path) {
        // The heap this process may grow to, in MB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / (1024 * 1024));
        // The space floor is the int product 62,914,560 widened to long; the heap is counted in
        // whole MB, so a 268,435,456-byte ceiling is passed as 256.
        int code = SystemUtils.checkAvailability(NEW_PATCH_RESTRICTION_SPACE_SIZE_MIN, maxMemory);
        TinkerLog.i(TAG, "receive a patch file: %s, check code: %d", path, code);
        return code;
    }
}

package com.hzy.dingyoupin.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.PatchReporter;

import java.io.File;

/**
 * Logs the outcome of applying a received patch.
 */
public class TinkerPatchReporter implements PatchReporter {
    private static final String TAG = "Tinker.TinkerPatchReporter";

    public TinkerPatchReporter(Context context) {
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        com.tencent.tinker.lib.e.a_2.c(TAG, "patch result: %s, success: %b, cost: %d", patchFile.getAbsolutePath(), success, cost);
    }
}

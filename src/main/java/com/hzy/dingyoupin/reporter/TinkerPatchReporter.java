/*
 * Implements Tinker's PatchReporter by logging only: each patch's file path, whether applying it
 * succeeded and the time it took. Nothing is kept between calls.
 */
package com.hzy.dingyoupin.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.util.TinkerLog;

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
        TinkerLog.i(TAG, "patch result: %s, success: %b, cost: %d", patchFile.getAbsolutePath(), success, cost);
    }
}

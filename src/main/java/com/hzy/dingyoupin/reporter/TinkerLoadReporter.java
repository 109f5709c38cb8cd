package com.hzy.dingyoupin.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.LoadReporter;

import java.io.File;

/**
 * Logs how the patch load at start went and which received patches were refused.
 */
public class TinkerLoadReporter implements LoadReporter {
    private static final String TAG = "Tinker.TinkerLoadReporter";

    public TinkerLoadReporter(Context context) {
    }

    @Override
    public void onLoadResult(int loadCode, long cost) {
        com.tencent.tinker.lib.e.a_2.c(TAG, "patch load result, loadCode: %d, cost: %d", loadCode, cost);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        com.tencent.tinker.lib.e.a_2.b(TAG, "patch receive fail: %s, code: %d", patchFile.getAbsolutePath(), errorCode);
    }
}

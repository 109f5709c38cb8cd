/*
 * Implements Tinker's LoadReporter by logging only: the load code and time taken at each start,
 * and the file path and error code of each refused patch. The Context argument is not kept, so the
 * reporter holds no state.
 */
package com.hzy.dingyoupin.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.util.TinkerLog;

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
        TinkerLog.i(TAG, "patch load result, loadCode: %d, cost: %d", loadCode, cost);
    }

    @Override
    public void onLoadPatchListenerReceiveFail(File patchFile, int errorCode) {
        TinkerLog.w(TAG, "patch receive fail: %s, code: %d", patchFile.getAbsolutePath(), errorCode);
    }
}

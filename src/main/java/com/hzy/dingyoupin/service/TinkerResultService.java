/*
 * Receives the outcome of applying a patch in Tinker's result service and decides when to end the
 * process so the patch can load.
 */
package com.hzy.dingyoupin.service;

import android.content.Context;

import com.hzy.dingyoupin.util.SystemUtils;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * A patch takes effect at the next start. After a successful patch the process is ended at once
 * while the app is in the background (SystemUtils.isEnabled, set while MainActivity is paused),
 * else when the screen goes off.
 */
public class TinkerResultService extends AbstractResultService {
    private static final String TAG = "Tinker.TinkerResultService";

    @Override
    public void onPatchResult(Context context, PatchResult result) {
        // A null result is logged and dropped.
        if (result == null) {
            TinkerLog.w(TAG, "received null result");
            return;
        }
        TinkerLog.i(TAG, "received patch result: %s", result.toString());
        // After a failed patch the process keeps running and nothing is scheduled.
        if (!result.isSuccess) {
            return;
        }
        if (SystemUtils.isEnabled()) {
            restartProcess();
        } else {
            // The receiver object is created here and no reference to it is kept; its listener
            // calls restartProcess.
            new SystemUtils.ScreenOffReceiver(context, new SystemUtils.ScreenOffReceiver.ScreenOffListener() {
                @Override
                public void onScreenOff() {
                    restartProcess();
                }
            });
        }
    }

    private void restartProcess() {
        TinkerLog.i(TAG, "ending the process, the patch loads at the next start");
        // killProcess ends this process only, along with any open screens, and does not start it
        // again.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

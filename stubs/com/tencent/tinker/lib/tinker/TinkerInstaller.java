// Stand-in for Tinker's TinkerInstaller: sets the log, installs the app's parts,
// and takes a received patch through them. No patch is ever loaded into the app.
package com.tencent.tinker.lib.tinker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

public class TinkerInstaller {
    private static final String TAG = "Tinker.TinkerInstaller";

    /** Sends Tinker's log to logImp. */
    public static void setLogIml(TinkerLog.TinkerLogImp logImp) {
        TinkerLog.setTinkerLogImp(logImp);
    }

    /**
     * Installs the parts. A real start would load the installed patch here; the stand-in never has
     * one, so the load reporter is told that the load ran with no patch.
     */
    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
                        PatchListener patchListener, Class<? extends AbstractResultService> resultServiceClass,
                        UpgradePatch upgradePatch) {
        long start = SystemClock.elapsedRealtime();
        Tinker tinker = Tinker.with(applicationLike.getApplication());
        tinker.loadReporter = loadReporter;
        tinker.patchReporter = patchReporter;
        tinker.patchListener = patchListener;
        tinker.resultServiceClass = resultServiceClass;
        tinker.upgradePatch = upgradePatch;
        tinker.installed = true;
        TinkerLog.i(TAG, "tinker installed, no patch to load");
        loadReporter.onLoadResult(LoadReporter.LOAD_NO_PATCH, SystemClock.elapsedRealtime() - start);
        return tinker;
    }

    /**
     * Offers the patch file at patchPath (the app itself never does; a test or tool may). The patch
     * listener decides; an accepted patch goes through the upgrade patch (once more on failure when
     * retry is on), the patch reporter hears the outcome, and the result service gets it on the main
     * looper.
     */
    public static void onReceiveUpgradePatch(Context context, String patchPath) {
        final Tinker tinker = Tinker.with(context.getApplicationContext());
        if (!tinker.installed) {
            TinkerLog.w(TAG, "tinker is not installed, ignore patch %s", patchPath);
            return;
        }
        File patchFile = new File(patchPath);
        // Here the listener only gives its verdict, and the patch then runs on the calling thread.
        // In Tinker, the default patch listener instead starts a patch service in its own process.
        int code = tinker.patchListener.onPatchReceived(patchPath);
        if (code != 0) {
            tinker.loadReporter.onLoadPatchListenerReceiveFail(patchFile, code);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        boolean success = tinker.upgradePatch.tryPatch(tinker.context, patchPath);
        // The retry here is immediate and happens at most once. Tinker's UpgradePatchRetry instead
        // retries on a later start of the app.
        if (!success && UpgradePatchRetry.getInstance(tinker.context).isRetryEnabled()) {
            TinkerLog.i(TAG, "patch %s failed, retrying once", patchPath);
            success = tinker.upgradePatch.tryPatch(tinker.context, patchPath);
        }
        long cost = SystemClock.elapsedRealtime() - start;
        tinker.patchReporter.onPatchResult(patchFile, success, cost);

        final PatchResult result = new PatchResult();
        result.isSuccess = success;
        result.rawPatchFilePath = patchPath;
        result.costTime = cost;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    tinker.resultServiceClass.getDeclaredConstructor().newInstance().onPatchResult(tinker.context, result);
                } catch (ReflectiveOperationException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "cannot create %s", tinker.resultServiceClass.getName());
                }
            }
        });
    }
}

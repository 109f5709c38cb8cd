// Stand-in for Tinker's TinkerInstaller (shortened name b_2): sets the log, installs the app's parts,
// and takes a received patch through them. No patch is ever loaded into the app.
package com.tencent.tinker.lib.d;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.tencent.tinker.lib.b.f;
import com.tencent.tinker.lib.e.LogImp;
import com.tencent.tinker.lib.e.c;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.loader.app.ApplicationLike;

import java.io.File;

public class b_2 {
    private static final String TAG = "Tinker.TinkerInstaller";

    /** Sends Tinker's log to logImp. */
    public static void a(LogImp logImp) {
        com.tencent.tinker.lib.e.a_2.a(logImp);
    }

    /**
     * Installs the parts. A real start would load the installed patch here; the stand-in never has
     * one, so the load reporter is told that the load ran with no patch.
     */
    public static a_2 a(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
                        PatchListener patchListener, Class<? extends AbstractResultService> resultServiceClass,
                        f upgradePatch) {
        long start = SystemClock.elapsedRealtime();
        a_2 tinker = a_2.a(applicationLike.getApplication());
        tinker.loadReporter = loadReporter;
        tinker.patchReporter = patchReporter;
        tinker.patchListener = patchListener;
        tinker.resultServiceClass = resultServiceClass;
        tinker.upgradePatch = upgradePatch;
        tinker.installed = true;
        com.tencent.tinker.lib.e.a_2.c(TAG, "tinker installed, no patch to load");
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
        final a_2 tinker = a_2.a(context.getApplicationContext());
        if (!tinker.installed) {
            com.tencent.tinker.lib.e.a_2.b(TAG, "tinker is not installed, ignore patch %s", patchPath);
            return;
        }
        File patchFile = new File(patchPath);
        int code = tinker.patchListener.onPatchReceived(patchPath);
        if (code != 0) {
            tinker.loadReporter.onLoadPatchListenerReceiveFail(patchFile, code);
            return;
        }
        long start = SystemClock.elapsedRealtime();
        boolean success = tinker.upgradePatch.a(tinker.context, patchPath);
        if (!success && c.a(tinker.context).isRetryEnabled()) {
            com.tencent.tinker.lib.e.a_2.c(TAG, "patch %s failed, retrying once", patchPath);
            success = tinker.upgradePatch.a(tinker.context, patchPath);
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
                    com.tencent.tinker.lib.e.a_2.a(TAG, e, "cannot create %s", tinker.resultServiceClass.getName());
                }
            }
        });
    }
}

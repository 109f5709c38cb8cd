/*
 * Holds the ApplicationLike and installs the Tinker patch framework with this app's load reporter,
 * patch reporter, patch listener, result service and UpgradePatch. The installed flag makes
 * repeated installs log a warning and return.
 */
package com.hzy.dingyoupin.util;

import com.hzy.dingyoupin.reporter.TinkerLoadReporter;
import com.hzy.dingyoupin.reporter.TinkerPatchListener;
import com.hzy.dingyoupin.reporter.TinkerPatchReporter;
import com.hzy.dingyoupin.service.TinkerResultService;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {
    private static ApplicationLike applicationLike;
    private static boolean installed = false;

    public static void setApplicationLike(ApplicationLike app) {
        applicationLike = app;
    }

    public static void setTinkerEnabled(boolean enabled) {
        // Reads the stored field, so setApplicationLike must have been called first or this throws
        // NullPointerException.
        UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enabled);
    }

    public static void installTinker(ApplicationLike applicationLike) {
        if (installed) {
            TinkerLog.w("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        // Uses the parameter rather than the stored field, so installing does not require
        // setApplicationLike.
        TinkerInstaller.install(applicationLike, new TinkerLoadReporter(applicationLike.getApplication()), new TinkerPatchReporter(applicationLike.getApplication()),
                new TinkerPatchListener(applicationLike.getApplication()), TinkerResultService.class, new UpgradePatch());
        installed = true;
    }
}

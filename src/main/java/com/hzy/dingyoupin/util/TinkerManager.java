package com.hzy.dingyoupin.util;

import com.hzy.dingyoupin.reporter.TinkerLoadReporter;
import com.hzy.dingyoupin.reporter.TinkerPatchListener;
import com.hzy.dingyoupin.reporter.TinkerPatchReporter;
import com.hzy.dingyoupin.service.TinkerResultService;
import com.tencent.tinker.loader.app.ApplicationLike;

public class TinkerManager {
    private static ApplicationLike applicationLike;
    private static boolean installed = false;

    public static void setApplicationLike(ApplicationLike app) {
        applicationLike = app;
    }

    public static void setTinkerEnabled(boolean enabled) {
        // Needs setApplicationLike to have been called first, because it dereferences the static
        // field.
        com.tencent.tinker.lib.e.c.a(applicationLike.getApplication()).a(enabled);
    }

    public static void installTinker(ApplicationLike applicationLike) {
        // The installed flag makes repeat calls log and return, so installation runs once per
        // process. The parameter shadows the static field, and this method does not set that
        // field.
        if (installed) {
            com.tencent.tinker.lib.e.a_2.b("Tinker.TinkerManager", "install tinker, but has installed, ignore");
            return;
        }
        com.tencent.tinker.lib.d.b_2.a(applicationLike, new TinkerLoadReporter(applicationLike.getApplication()), new TinkerPatchReporter(applicationLike.getApplication()),
                new TinkerPatchListener(applicationLike.getApplication()), TinkerResultService.class, new com.tencent.tinker.lib.b.f());
        installed = true;
    }
}

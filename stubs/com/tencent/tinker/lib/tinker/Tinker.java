// Stand-in for Tinker's Tinker class: holds the parts the app installed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

public class Tinker {
    private static Tinker instance;

    Context context;
    boolean installed;
    LoadReporter loadReporter;
    PatchReporter patchReporter;
    PatchListener patchListener;
    Class<? extends AbstractResultService> resultServiceClass;
    UpgradePatch upgradePatch;

    /** The Tinker of this process; context becomes the one it works with. */
    public static synchronized Tinker with(Context context) {
        if (instance == null) {
            instance = new Tinker();
        }
        // Every call replaces the stored context. Tinker's own with keeps the instance that was
        // built from the first context.
        instance.context = context;
        return instance;
    }
}

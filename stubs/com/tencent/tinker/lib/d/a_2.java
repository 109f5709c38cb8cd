// Stand-in for Tinker's Tinker class (shortened name a_2): holds the parts the app installed.
package com.tencent.tinker.lib.d;

import android.content.Context;

import com.tencent.tinker.lib.b.f;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

public class a_2 {
    private static a_2 instance;

    Context context;
    boolean installed;
    LoadReporter loadReporter;
    PatchReporter patchReporter;
    PatchListener patchListener;
    Class<? extends AbstractResultService> resultServiceClass;
    f upgradePatch;

    /** The Tinker of this process; context becomes the one it works with. */
    public static synchronized a_2 a(Context context) {
        if (instance == null) {
            instance = new a_2();
        }
        instance.context = context;
        return instance;
    }
}

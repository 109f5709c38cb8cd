/*
 * Runs the app's startup code under Tinker, which builds this class from the Application, its
 * flags and the load results. When the base context is attached, it installs MultiDex and
 * publishes the Application through AppContext. It then enables and installs Tinker through
 * TinkerManager with a custom log.
 */
package com.hzy.dingyoupin.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.hzy.dingyoupin.tinker.TinkerLogImpl;
import com.hzy.dingyoupin.util.AppContext;
import com.hzy.dingyoupin.util.TinkerManager;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

public class SampleApplicationLike extends DefaultApplicationLike {
    private static final String TAG = "Tinker.SampleApplicationLike";

    public SampleApplicationLike(Application application,
                                 int tinkerFlags,
                                 boolean tinkerLoadVerifyFlag,
                                 long applicationStartElapsedTime,
                                 long applicationStartMillisTime, Intent tinkerResultIntent) {

        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);

    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed first so classes in secondary dex files can load before the later
        // calls need them.
        MultiDex.install(base);
        AppContext.application = getApplication();
        AppContext.context = getApplication();
        TinkerManager.setApplicationLike(this);
        TinkerManager.setTinkerEnabled(true);
        TinkerInstaller.setLogIml(new TinkerLogImpl());
        TinkerManager.installTinker(this);
        Tinker.with(getApplication());
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}

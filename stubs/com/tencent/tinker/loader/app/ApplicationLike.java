// Stand-in for Tinker's ApplicationLike: the app's real Application logic, which TinkerApplication forwards to.
package com.tencent.tinker.loader.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

public abstract class ApplicationLike {
    private final Application application;

    public ApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                           long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // Only the application is kept. Tinker's ApplicationLike also keeps the flags, start times
        // and result intent, and returns them through getters.
        this.application = application;
    }

    /** The platform Application that forwards to this object. */
    public Application getApplication() {
        return application;
    }

    /** Called from the Application's attachBaseContext. */
    public void onBaseContextAttached(Context base) {
    }

    /** Called from the Application's onCreate. */
    public void onCreate() {
    }
}

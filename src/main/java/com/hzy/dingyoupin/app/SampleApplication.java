/*
 * Application entry point that hands startup to Tinker's loader, which runs SampleApplicationLike
 * as the application logic.
 */
package com.hzy.dingyoupin.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        super(7, "com.hzy.dingyoupin.app.SampleApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}

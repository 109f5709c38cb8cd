// Stand-in for the Umeng analytics SDK's MobclickAgent (com.umeng.umsdk:common). The served jar's
// classes lack the stack map frames that the JVM verifier needs, so they cannot load under
// Robolectric. Analytics are not rebuilt: nothing is recorded or sent.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public enum EScenarioType {
        E_UM_NORMAL
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void setScenarioType(Context context, EScenarioType type) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}

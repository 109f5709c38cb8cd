// Stand-in for the Umeng analytics SDK's UMConfigure (com.umeng.umsdk:common). The served jar's
// classes lack the stack map frames that the JVM verifier needs, so they cannot load under
// Robolectric. Analytics are not rebuilt: nothing is set up or sent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}

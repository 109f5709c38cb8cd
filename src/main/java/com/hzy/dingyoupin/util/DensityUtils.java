package com.hzy.dingyoupin.util;

import android.util.TypedValue;

public class DensityUtils {

    /**
     * Uses the system Resources, so the density is the device's own, not any app-level
     * configuration override.
     */
    private static final android.content.res.Resources resources = android.content.res.Resources.getSystem();

    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int dpToPxInt(float dp) {
        // Truncates toward zero: 1.5 dp at density 3.0 is 4.5 px, returned as 4.
        return (int) dpToPx(dp);
    }
}

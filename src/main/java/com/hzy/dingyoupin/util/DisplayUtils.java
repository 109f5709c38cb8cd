/*
 * Converts dp to pixels, reads the screen width and dims an activity's window. The one-argument dp
 * methods use the device density from the system Resources; the Context overloads use that
 * context's own metrics.
 */
package com.hzy.dingyoupin.util;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtils {

    /**
     * Uses the system Resources, so the density is the device's own, not any app-level
     * configuration override.
     */
    private static final android.content.res.Resources resources = android.content.res.Resources.getSystem();

    public static float dpToPx(float dp) {
        // applyDimension multiplies by the density: 10 dp at density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int dpToPxInt(float dp) {
        // Truncates toward zero: 1.5 dp at density 3.0 is 4.5 px, returned as 4.
        return (int) dpToPx(dp);
    }

    /**
     * dp to px with the density of the given context.
     */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Same as dpToPx(dp, context), rounded to the nearest whole pixel.
     */
    public static int dp2px(float dp, Context context) {
        return Math.round(dpToPx(dp, context));
    }

    /**
     * Screen width in pixels.
     */
    public static int getScreenWidth(Context context) {
        // This is the width in the current orientation, so it changes when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sets the alpha of the activity's window: below 1 dims the screen behind a popup, 1 restores it.
     */
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        // The attributes are set back on the window so the new alpha takes effect.
        activity.getWindow().setAttributes(lp);
    }

    public static void setWindowAlpha(Activity activity, float alpha) {
        // Same as setBackgroundAlpha.
        setBackgroundAlpha(activity, alpha);
    }
}

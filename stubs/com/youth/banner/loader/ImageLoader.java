// Stand-in for Banner's ImageLoader: the app's way of putting one banner image into a view.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

public abstract class ImageLoader {

    /** Shows path (one element of Banner.setImages) in imageView, an ImageView made by the banner. */
    public abstract void displayImage(Context context, Object path, View imageView);
}

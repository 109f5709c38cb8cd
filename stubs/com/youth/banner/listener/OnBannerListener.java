// Stand-in for Banner's OnBannerListener: a click on the shown image.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position is the image's index in Banner.setImages. */
    void OnBannerClick(int position);
}

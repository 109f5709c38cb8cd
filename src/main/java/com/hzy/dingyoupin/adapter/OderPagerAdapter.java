/*
 * Pages a fixed list of ready-made Views. instantiateItem adds the view at a position to the
 * container and returns that same view as the page key. This makes isViewFromObject an identity
 * check.
 */
package com.hzy.dingyoupin.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class OderPagerAdapter extends PagerAdapter {

    List<View> pages;

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(pages.get(position));

        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view by position rather than by the passed key; both refer to one view while
        // the list stays unchanged.
        container.removeView(pages.get(position));
    }
}

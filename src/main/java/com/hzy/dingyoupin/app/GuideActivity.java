/*
 * Shows a three-page image guide on the first start, then opens MainActivity when the user swipes
 * left far enough on the last page. onCreate reads and clears the isFirst preference and sends
 * later starts to LoadingActivity instead. It then fills guideViews with one ImageView per image
 * and gives them to a ViewPager through the inner adapter. onPageSelected records the current
 * page, and onTouch compares the touch-down and touch-up points of each swipe to decide when to
 * leave.
 */
package com.hzy.dingyoupin.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.hzy.dingyoupin.R;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnTouchListener {
    int currentPage;
    float downX, downY, upX, upY;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean isFirst = preferences.getBoolean("isFirst", true);
        if (!isFirst) {
            Intent intent = new Intent(this, LoadingActivity.class);
            startActivity(intent);
            finish();
            return;
        } else {
            // The flag is cleared before the guide appears, so a guide that is left unfinished is
            // not shown again.
            preferences.edit().putBoolean("isFirst",false).apply();
        }

        guideImageIds.add(R.mipmap.bg_guide_1);
        guideImageIds.add(R.mipmap.bg_guide_2);
        guideImageIds.add(R.mipmap.bg_guide_3);
        // Each image gets its own ImageView that lives as long as the activity; the adapter adds
        // these to the pager and removes them from it.
        ImageView iv1 = new ImageView(this);
        iv1.setImageResource(R.mipmap.bg_guide_1);
        ImageView iv2 = new ImageView(this);
        iv2.setImageResource(R.mipmap.bg_guide_2);
        ImageView iv3 = new ImageView(this);
        iv3.setImageResource(R.mipmap.bg_guide_3);
        guideViews.add(iv1);
        guideViews.add(iv2);
        guideViews.add(iv3);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        GuidePagerAdapter adapter = new GuidePagerAdapter();

        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        viewPager.setOnTouchListener(this);
    }

    /**
     * Field initializers run when the activity is constructed, so these lists exist before
     * onCreate adds to them, even though they are declared below it.
     */
    List<Integer> guideImageIds = new ArrayList<>();
    List<ImageView> guideViews = new ArrayList<>();

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                upX = event.getX();
                upY = event.getY();
                WindowManager wm = (WindowManager) getApplicationContext()
                        .getSystemService(Context.WINDOW_SERVICE);
                Point point = new Point();
                wm.getDefaultDisplay().getSize(point);
                int width = point.x;
                // 最后一页向左滑动超过屏幕宽度的四分之一时进入主页
                if (currentPage == guideViews.size() - 1 && downX - upX > 0 && downX - upX>=width / 4) {
                    finish();
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the ViewPager still handles it and
        // paging keeps working.
        return false;
    }

    private class GuidePagerAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return guideViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, so identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The same stored view is returned every time. destroyItem detaches it from the
            // container, which lets it be added back when the page returns.
            ImageView imageView = guideViews.get(position);
            container.addView(imageView);
            return imageView;
        }
    }
}

/*
 * Shows a swipeable gallery of zoomable pictures whose paths come from the launching intent,
 * opening at the chosen index and labelling the page as "current/total". onCreate reads the path
 * list and the start index, hands the list to the inner pager adapter, and registers this activity
 * as page listener so that onPageSelected keeps the label in step. Tapping save queues a download
 * of the picture on screen into an appPhotos folder on external storage. The download callbacks on
 * this same activity report the outcome with a toast. Each relative path is joined to the same
 * fixed host prefix both for display and for download.
 */
package com.hzy.dingyoupin.app.order2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hzy.dingyoupin.R;
import com.hzy.dingyoupin.util.NoopLogger;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.download.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import image.zoom.widget.view.ZoomableImageView;

public class BrowsePicsActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener, DownloadListener {
    private ViewPager viewPager;
    private ArrayList<String> picUrls;
    private TextView progressText;
    /**
     * Total number of pictures, fixed at creation and used as the denominator of the label.
     */
    private int pageCount;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_browse_pics);
        // The extra names must match those the caller writes, as DesignCheckActivity.onPicClick
        // does.
        picUrls = getIntent().getStringArrayListExtra("contractPicUrlList");
        final int selectedPosition = getIntent().getIntExtra("selectedPosition", 0);

        viewPager = findViewById(R.id.pic_viewPager);
        final PicPagerAdapter adapter = new PicPagerAdapter(picUrls);
        viewPager.setAdapter(adapter);
        // setCurrentItem comes after setAdapter because the pager has no pages to select before an
        // adapter is attached.
        viewPager.setCurrentItem(selectedPosition);

        progressText = findViewById(R.id.tv_progress_total);
        pageCount = picUrls.size();
        // The label is one-based: selectedPosition 2 with 7 pictures shows "3/7".
        currentPosition = selectedPosition + 1;
        progressText.setText(currentPosition + "/" + pageCount);
        viewPager.setOnPageChangeListener(this);

        findViewById(R.id.tv_save).setOnClickListener(this);
    }

    /**
     * One-based index of the visible page, used only to build the label.
     */
    int currentPosition = 0;

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Zero-based pager position 4 becomes 5, so the label reads "5/7" for seven pictures.
        currentPosition = position + 1;
        progressText.setText(currentPosition + "/" + pageCount);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                // The pager's zero-based current item, not the one-based currentPosition, picks
                // the picture, so it indexes picUrls directly.
                final int currentItem = viewPager.getCurrentItem();
                String url = "http://cdn.example" + picUrls.get(currentItem);
                final File dir = new File(Environment.getExternalStorageDirectory(), "appPhotos");
                // mkdir creates only this last folder, so the external storage root must already
                // exist.
                if (!dir.exists()) {
                    dir.mkdir();
                }

                DownloadRequest downloadRequest = NoHttp.createDownloadRequest(url, dir.getAbsolutePath(), true);
                // The pager index is passed as the request's what value, so every download
                // callback receives the index of the picture being saved.
                NoHttp.getDownloadQueueInstance().add(currentItem, downloadRequest, BrowsePicsActivity.this);
                break;
        }
    }

    @Override
    public void onDownloadError(int what, Exception exception) {
        Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

    }

    @Override
    public void onProgress(int what, int progress, long fileCount, long speed) {

    }

    @Override
    public void onFinish(int what, String filePath) {
        NoopLogger.log("download ok,filePath=" + filePath);
        Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel(int what) {

    }

    class PicPagerAdapter extends PagerAdapter {
        List<String> picUrls;
        List<View> views = new ArrayList<>();

        public PicPagerAdapter(List<String> picUrls) {
            this.picUrls = picUrls;
        }

        @Override
        public int getCount() {
            // A null list yields zero pages instead of failing.
            return picUrls == null ? 0 : picUrls.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NoopLogger.log("view pager instantiateItem,position=" + position);
            // A new image view is built each time the pager asks for a page, and destroyItem
            // removes pages that leave the pager's window, so views are not reused here.
            ZoomableImageView photoView = new ZoomableImageView(BrowsePicsActivity.this);
            photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            photoView.setBackgroundColor(Color.TRANSPARENT);
            final String url = "http://cdn.example" + picUrls.get(position);
            // Glide loads asynchronously and is tied to the activity, so the page can be blank
            // until the image arrives.
            Glide.with(BrowsePicsActivity.this)
                    .load(url)
                    .into(photoView);
            container.addView(photoView);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            NoopLogger.log("view pager,detroyItem, position=" + position);
            // Removes the same view that instantiateItem added and returned as the page key.
            container.removeView((View) object);
        }

    }

}

// Stand-in for TwinklingRefreshLayout: a FrameLayout around one list. Pulling down while the list is at
// its top starts a refresh, pulling up while it is at its end starts a load-more; finishRefreshing() and finishLoadmore() finish them.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = -1;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int headHeight;
    private final int touchSlop;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private int pull = PULL_NONE;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        headHeight = Math.round(60 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        header.setVisibility(GONE);
        // Plain ProgressBars serve as header and footer in this stub; the library draws its own,
        // replaceable through setHeaderView and setBottomView.
        addView(header, new LayoutParams(headHeight, headHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        footer = new ProgressBar(context);
        footer.setVisibility(GONE);
        addView(footer, new LayoutParams(headHeight, headHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** Finishes a refresh. */
    public void finishRefreshing() {
        // The list snaps back at once in this stub, where the library animates the header closing;
        // finishLoadmore does the same.
        refreshing = false;
        header.setVisibility(GONE);
        moveContent(0);
    }

    /** Finishes a load-more. */
    public void finishLoadmore() {
        loadingMore = false;
        footer.setVisibility(GONE);
        moveContent(0);
    }

    /** The list: the child added by the layout (not the indicators). */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    private void moveContent(float offset) {
        View content = content();
        if (content != null) {
            content.setTranslationY(offset);
        }
    }

    /** Which pull a finger moved by dy starts, if any. */
    private int pullFor(float dy) {
        View content = content();
        if (content == null || refreshing || loadingMore) {
            return PULL_NONE;
        }
        if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
            return PULL_DOWN;
        }
        if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                pull = pullFor(ev.getY() - downY);
                return pull != PULL_NONE;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = PULL_NONE;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pull == PULL_NONE) {
                    pull = pullFor(dy);
                }
                if (pull != PULL_NONE) {
                    // The list follows half the finger's way, at most two indicator heights.
                    moveContent(pull * Math.min(Math.abs(dy) / 2, 2 * headHeight));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean farEnough = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(dy) / 2 >= headHeight;
                if (pull == PULL_DOWN && farEnough && dy > 0) {
                    refreshing = true;
                    header.setVisibility(VISIBLE);
                    moveContent(headHeight);
                    if (listener != null) {
                        listener.onRefresh(this);
                    }
                } else if (pull == PULL_UP && farEnough && dy < 0) {
                    loadingMore = true;
                    footer.setVisibility(VISIBLE);
                    moveContent(-headHeight);
                    if (listener != null) {
                        listener.onLoadMore(this);
                    }
                } else if (!refreshing && !loadingMore) {
                    moveContent(0);
                }
                pull = PULL_NONE;
                return true;
        }
        return super.onTouchEvent(ev);
    }
}

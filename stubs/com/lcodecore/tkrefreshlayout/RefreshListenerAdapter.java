// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter: told of a refresh and of a load-more.
package com.lcodecore.tkrefreshlayout;

/**
 * The library's adapter also has pulling, releasing and finish callbacks.
 */
public abstract class RefreshListenerAdapter {

    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}

package com.norrovia.bemanager.listeners;

import android.widget.AbsListView;

/**
 * Asks for the next page of a list when its end comes into view: page 1 is the one already
 * shown, so the first request is for page 2. A page that adds no rows ends the requests.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

    /** Rows left below the visible ones when the next page is asked for. */
    private static final int VISIBLE_THRESHOLD = 5;

    /**
     * Starts at 1 because the page already on screen is page 1; the first onLoadMore call receives
     * 2.
     */
    private int currentPage = 1;
    private int previousTotal = 0;
    private boolean loading = false;

    public abstract void onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A load ends only when the list has grown past the size it had at the request. A page
        // that adds no rows leaves loading true, so no further page is asked for.
        if (loading && totalItemCount > previousTotal) {
            loading = false;
            previousTotal = totalItemCount;
        }
        // The count check keeps an empty list from asking for page 2. Example: with 20 rows, first
        // visible 8 and 7 visible, 8 + 7 + 5 = 20, so page 2 is requested.
        if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount + VISIBLE_THRESHOLD >= totalItemCount) {
            loading = true;
            previousTotal = totalItemCount;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}

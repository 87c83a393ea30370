// Stand-in for com.foound's AmazingAdapter: a sectioned list adapter. Each row comes from
// getAmazingView and is told whether it starts its section (bindSectionHeader); the pinned header of
// an AmazingListView is set up through configurePinnedHeader; showing the last row asks for the next
// page once per row count (onNextPageRequested).
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {

    public static final int PINNED_HEADER_GONE = 0;
    public static final int PINNED_HEADER_VISIBLE = 1;
    public static final int PINNED_HEADER_PUSHED_UP = 2;

    private int page = 1;
    private int requestedAtCount = -1;

    /** A row's own view, without its section header. */
    public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

    /** Shows or hides the section header inside a row; displaySectionHeader is true on a section's first row. */
    protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

    /** Sets up the pinned header for the row at the top of the list; alpha runs from 0 to 255 while it is pushed up. */
    public abstract void configurePinnedHeader(View header, int position, int alpha);

    /** Asks for the given page of rows, once the last row has been shown. */
    protected abstract void onNextPageRequested(int page);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = getAmazingView(position, convertView, parent);
        int section = getSectionForPosition(position);
        bindSectionHeader(view, position, section >= 0 && getPositionForSection(section) == position);
        int count = getCount();
        if (position == count - 1 && requestedAtCount != count) {
            requestedAtCount = count;
            page++;
            onNextPageRequested(page);
        }
        return view;
    }

    /** How the pinned header shows with the row at position on top of the list. */
    public int getPinnedHeaderState(int position) {
        if (position < 0 || position >= getCount()) {
            return PINNED_HEADER_GONE;
        }
        int section = getSectionForPosition(position);
        int nextSectionPosition = getPositionForSection(section + 1);
        if (nextSectionPosition == position + 1) {
            return PINNED_HEADER_PUSHED_UP;
        }
        return PINNED_HEADER_VISIBLE;
    }
}

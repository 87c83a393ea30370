// Stand-in for com.foound's AmazingListView: a ListView that draws a pinned header over its top,
// set up by its AmazingAdapter for the first visible row and pushed up by the next section's first
// row.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView {

    private View pinnedHeader;
    private int pinnedHeaderY;
    private AmazingAdapter amazingAdapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPinnedHeaderView(View view) {
        pinnedHeader = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Any adapter is accepted, and one that is not an AmazingAdapter simply shows no pinned
        // header; the library's AmazingListView throws IllegalArgumentException for such an
        // adapter.
        amazingAdapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
        super.setAdapter(adapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeader != null) {
            measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedHeader != null) {
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
    }

    /** Sets up the pinned header for the row at position on top of the list; false when none shows. */
    private boolean configureHeaderView(int position) {
        if (pinnedHeader == null || amazingAdapter == null) {
            return false;
        }
        int state = amazingAdapter.getPinnedHeaderState(position);
        if (state == AmazingAdapter.PINNED_HEADER_GONE) {
            return false;
        }
        int height = pinnedHeader.getMeasuredHeight();
        int y = 0;
        int alpha = 255;
        View firstView = getChildAt(0);
        if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && firstView != null && firstView.getBottom() < height) {
            y = firstView.getBottom() - height;
            alpha = 255 * (height + y) / height;
        }
        amazingAdapter.configurePinnedHeader(pinnedHeader, position, alpha);
        if (pinnedHeader.isLayoutRequested()) {
            measureChild(pinnedHeader, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        }
        pinnedHeaderY = y;
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount())) {
            canvas.save();
            canvas.translate(0, pinnedHeaderY);
            pinnedHeader.draw(canvas);
            canvas.restore();
        }
    }
}

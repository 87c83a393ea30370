/*
 * Frame layout that records the system window insets it receives and paints a drawable over each
 * inset band after its children draw. fitSystemWindows stores a copy of the insets, enables
 * drawing only when a foreground drawable exists, requests a redraw and forwards the insets to an
 * optional callback. draw then paints the top, bottom, left and right bands from the stored copy.
 * The drawable is set as a callback only while the view is attached to a window.
 */
package com.norrovia.bemanager.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norrovia.bemanager.AppResources;

public class ScrimInsetsFrameLayout extends FrameLayout {

    /**
     * Read from index 0 of the ScrimInsetsView styleable; when null, no bands are painted.
     */
    private Drawable insetForeground;

    /**
     * Null until fitSystemWindows first runs, so draw skips the bands before that.
     */
    private Rect lastInsets;

    private OnInsetsCallback insetsCallback;

    /**
     * Reused for every band, so draw allocates nothing.
     */
    private Rect insetsBounds = new Rect();

    public ScrimInsetsFrameLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public ScrimInsetsFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        final TypedArray a = context.obtainStyledAttributes(
                attrs, AppResources.Styleable.ScrimInsetsView, defStyle, 0);
        if (null != a) {
            insetForeground = a.getDrawable(0);
            a.recycle();
            // Drawing stays off until insets arrive, and fitSystemWindows turns it on only if a
            // drawable exists.
            setWillNotDraw(true);
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Kept as a separate Rect, so later draws do not depend on the object passed in.
        this.lastInsets = new Rect(insets);

        setWillNotDraw((insetForeground == null));
        ViewCompat.postInvalidateOnAnimation(this);

        if (null != insetsCallback) {
            insetsCallback.onInsetsChanged(insets);
        }

        // Returning true marks the insets as consumed by this view.
        return true;

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        int width = getWidth();
        int height = getHeight();
        if (lastInsets != null && insetForeground != null) {
            int sc = canvas.save();
            // Offsetting by the scroll position keeps the bands fixed to the visible area instead
            // of scrolling with the content.
            canvas.translate(getScrollX(), getScrollY());

            // Top
            insetsBounds.set(0, 0, width, lastInsets.top);
            insetForeground.setBounds(insetsBounds);
            insetForeground.draw(canvas);

            // Bottom
            insetsBounds.set(0, height - lastInsets.bottom, width, height);
            insetForeground.setBounds(insetsBounds);
            insetForeground.draw(canvas);

            // Left
            insetsBounds.set(0, lastInsets.top, lastInsets.left, height - lastInsets.bottom);
            insetForeground.setBounds(insetsBounds);
            insetForeground.draw(canvas);

            // Right
            insetsBounds.set(width - lastInsets.right, lastInsets.top, width,
                    height - lastInsets.bottom);
            insetForeground.setBounds(insetsBounds);
            insetForeground.draw(canvas);

            canvas.restoreToCount(sc);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (insetForeground != null) {
            // Lets the drawable invalidate this view while attached. It is cleared on detach, so
            // the drawable stops referring to the view.
            insetForeground.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (insetForeground != null) {
            insetForeground.setCallback(null);
        }
    }

    /**
     * Replaces any earlier callback. It fires only on later fitSystemWindows calls, not for insets
     * already received.
     */
    public void setOnInsetsCallback(OnInsetsCallback insetsCallback) {
        this.insetsCallback = insetsCallback;
    }

    public interface OnInsetsCallback {
        void onInsetsChanged(Rect insets);
    }
}

package com.norrovia.bemanager.models;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Rotates a view 180 degrees about its vertical center. At the halfway point it hides fromView and
 * shows toView.
 */
public class FlipAnimation extends Animation {

    private Camera camera;

    private View fromView;
    private View toView;

    private float centerX;
    private float centerY;

    private boolean forward = true;

    /**
     * Creates a 3D flip animation between two views.
     *
     * @param fromView First view in the transition.
     * @param toView Second view in the transition.
     * @param duration Animation duration in millis.
     */
    public FlipAnimation(View fromView, View toView, int duration) {
        this.fromView = fromView;
        this.toView = toView;

        setDuration(duration);
        setFillAfter(false);
        setInterpolator(new AccelerateDecelerateInterpolator());
    }

    /**
     * Swaps the two views and turns the rotation the other way. Calling it twice leaves the
     * direction reversed but the views back in their first places.
     */
    public void reverse() {
        forward = false;
        View switchView = toView;
        toView = fromView;
        fromView = switchView;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // Integer division, so an odd width of 101 gives a center of 50.
        centerX = width / 2;
        centerY = height / 2;
        camera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Angle around the (Y) axis of the rotation at the given time, calculated both in radians and degrees.
        final double radians = Math.PI * interpolatedTime;
        float degrees = (float) (180.0 * radians / Math.PI);

        // Once we reach the midpoint in the animation, we need to hide the
        // source view and show the destination view.  We also need to change
        // the angle by 180 degrees so that the destination does not come in
        // flipped around.
        if (interpolatedTime >= 0.5f) {
            // After the midpoint the angle runs from -90 to 0 instead of from 90 to 180, so the
            // incoming view is not drawn mirrored.
            degrees -= 180.f;

            fromView.setVisibility(View.GONE);
            toView.setVisibility(View.VISIBLE);
        }

        if (forward)
            degrees = -degrees;

        final Matrix matrix = transformation.getMatrix();
        camera.save();
        camera.rotateY(degrees);
        camera.getMatrix(matrix);
        camera.restore();
        // Moving the pivot to the origin before rotating and back afterwards makes the rotation
        // turn about the view's center.
        matrix.preTranslate(-centerX, -centerY);
        matrix.postTranslate(centerX, centerY);
    }

}

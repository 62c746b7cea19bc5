/*
 * Clips its drawing to the largest circle centered in the view before the image view draws, so the
 * picture shows only inside that circle.
 */
package com.bramelor.android.newfacepass.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its picture cut to a circle, as for an avatar.
 */
public class CircularView extends AppCompatImageView {
    private final Path mClip = new Path();

    public CircularView(Context context) {
        super(context);
    }

    public CircularView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mClip.reset();
        // Rebuilt on each draw from the current size; for 200 by 100 pixels the circle is centered
        // at (100, 50) with radius 50.
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.clipPath(mClip);
        super.onDraw(canvas);
    }
}

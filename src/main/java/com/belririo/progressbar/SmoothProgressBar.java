/*
 * Draws an endless sliding stripe inside a horizontal ProgressBar. The setters only store values,
 * and the inner drawable reads them again on every frame. startProgress and stopProgress flip the
 * running flag that draw checks first. Each frame builds the coloured sections, draws two copies
 * of the shape one bar width apart, and asks to be drawn again, so the motion lasts until a
 * stopped bar makes draw return early.
 */
package com.belririo.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

/**
 * A thin indeterminate bar of coloured sections that slide along while progress runs. The
 * sections are drawn by {@link ColorBarShape}.
 */
public class SmoothProgressBar extends ProgressBar {

    private float speed = 1f;
    private int sectionsCount = 4;
    private int separatorLength;
    private float strokeWidth = 4f;
    private int[] colors = {0xFF1E6FB8};
    /**
     * Maps the 0–1 position within one pass to the share of the width already travelled; the
     * linear default moves at a constant pace.
     */
    private Interpolator interpolator = new LinearInterpolator();
    private boolean running;
    private long startTime;
    /**
     * Installed as the indeterminate drawable, so the ProgressBar frame and bounds decide where it
     * draws.
     */
    private final BarDrawable bar = new BarDrawable();

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        // Passing the horizontal style as the default attribute gives the bar its thin horizontal
        // layout before the custom drawable replaces the indeterminate one.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
        setIndeterminateDrawable(bar);
    }

    public void setSmoothProgressDrawableSpeed(float speed) {
        this.speed = speed;
    }

    public void setSmoothProgressDrawableProgressiveStartSpeed(float speed) {
        this.speed = speed;
    }

    public void setSmoothProgressDrawableProgressiveStopSpeed(float speed) {
        this.speed = speed;
    }

    public void setSmoothProgressDrawableSectionsCount(int sectionsCount) {
        // Values below 1 become 1, so draw always has at least one section to colour.
        this.sectionsCount = Math.max(1, sectionsCount);
    }

    public void setSmoothProgressDrawableSeparatorLength(int separatorLength) {
        this.separatorLength = separatorLength;
    }

    public void setSmoothProgressDrawableStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setSmoothProgressDrawableInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setSmoothProgressDrawableColors(int[] colors) {
        // A null or empty array keeps the previous colours, so colors never has length 0 and the
        // modulo in draw never divides by zero.
        if (colors != null && colors.length > 0)
            this.colors = colors;
    }

    /**
     * Shows the bar and starts the sections moving.
     */
    public void startProgress() {
        setVisibility(VISIBLE);
        running = true;
        // Resetting the start time makes every new run begin its first pass at offset 0.
        startTime = SystemClock.uptimeMillis();
        bar.invalidateSelf();
    }

    /**
     * Stops the movement; a stopped bar draws nothing.
     */
    public void stopProgress() {
        running = false;
        bar.invalidateSelf();
    }

    private class BarDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            // Returning before invalidateSelf is what ends the redraw loop once stopProgress
            // clears the flag.
            if (!running)
                return;
            int width = getBounds().width();
            int height = getBounds().height();
            int[] sections = new int[sectionsCount];
            // Colours repeat when there are more sections than colours; with 2 colours and 4
            // sections the order is c0, c1, c0, c1.
            for (int i = 0; i < sectionsCount; i++)
                sections[i] = colors[i % colors.length];
            // The stroke is capped at the bounds height, so a 4 px stroke in a 3 px tall bar draws
            // 3 px thick.
            ColorBarShape shape = new ColorBarShape(Math.min(strokeWidth, height), sections);
            shape.resize(width, height);
            // One pass over the width takes two seconds at speed 1.
            float cycle = ((SystemClock.uptimeMillis() - startTime) * speed / 2000f) % 1f;
            float offset = interpolator.getInterpolation(cycle) * width;
            canvas.save();
            // The first copy is shifted left by one full width, so it ends exactly at the offset
            // and fills the gap the second copy leaves on the left.
            canvas.translate(getBounds().left + offset - width, getBounds().top);
            shape.draw(canvas, paint);
            // The second copy starts at the offset plus the separator length, so the two copies
            // wrap around seamlessly.
            canvas.translate(width + separatorLength, 0);
            shape.draw(canvas, paint);
            canvas.restore();
            // Requesting another draw from within draw keeps the animation running frame after
            // frame while running is true.
            invalidateSelf();
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}

/*
 * Drawable that paints a bitmap inside an oval filling its bounds, by drawing the oval with a
 * BitmapShader. Its intrinsic size is the bitmap's size, and each bounds change is copied into the
 * RectF that draw uses.
 */
package com.belririo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {

    private final Paint paint;
    private final RectF bounds;
    private final Bitmap bitmap;
    private final int bitmapHeight;
    private final int bitmapWidth;

    public CircleBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        bounds = new RectF();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        // The shader has no matrix, so the bitmap maps 1:1 from the canvas origin. CLAMP repeats
        // the edge pixels wherever the oval extends past the bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        bitmapWidth = this.bitmap.getWidth();
        bitmapHeight = this.bitmap.getHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(bounds, paint);
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getOpacity() {
        return -3;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange( bounds );
        // draw reads this copy, so the oval follows every change of bounds.
        this.bounds.set(bounds);
    }

    @Override
    public void setAlpha(int i) {
        // Skips the redraw when the alpha is unchanged.
        if(paint.getAlpha() != i) {
            paint.setAlpha( i );
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter( colorFilter );
    }

    @Override
    public void setDither(boolean flag) {
        paint.setDither( flag );
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean flag) {
        paint.setFilterBitmap(flag);
        invalidateSelf();
    }
}

/*
 * A drawable Shape that paints a horizontal bar split into equal-width colored segments, using the
 * stroke width and color array passed to its constructor.
 */
package com.belririo.progressbar;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.shapes.Shape;

class ColorBarShape extends Shape {

  private float strokeWidth;
  private int[] colors;

  public ColorBarShape(float strokeWidth, int[] colors) {
    this.strokeWidth = strokeWidth;
    this.colors = colors;
  }

  // Draws one horizontal segment of equal width per color, centered vertically.
  @Override public void draw(Canvas canvas, Paint paint) {
    int index = 0;
    // With four colors each segment spans a quarter of the width, so segment 1 runs from 0.25 to
    // 0.5 of getWidth(); an empty array makes this Infinity, but the loop then draws nothing.
    float widthPerColor = 1f / colors.length;

    paint.setStrokeWidth(strokeWidth);

    for (int color : colors) {
      paint.setColor(color);

      float startX = index * widthPerColor * getWidth();
      float stopY = getHeight() / 2f;
      // Incrementing between the start and end x makes each segment end exactly where the next one
      // begins, leaving no gap.
      index++;

      canvas.drawLine(startX, stopY, getWidth() * (index * widthPerColor), getHeight() / 2f, paint);
    }
  }
}

/*
 * Adds link behaviour on top of arrow-key text movement. Touching a ClickableSpan highlights it on
 * press and fires its click on release. Other touches go to the normal caret handling. One shared
 * instance is created on first request.
 */
package com.belririo.constants;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends ArrowKeyMovementMethod {

    private static ClickableMovementMethod instance;
    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    public boolean onTouchEvent(TextView widget, Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to text layout coordinates by taking off
            // padding and adding scroll. A tap 10 px below the top padding, in a view scrolled 50
            // px, maps to layout y 60.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // Using the same start and end offset finds the spans that cover the touched
            // character.
            ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

            if (links.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // If several spans overlap, only the first one returned gets the click.
                    links[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(links[0]),
                            buffer.getSpanEnd(links[0]));
                }
                // Consuming the event stops the caret from moving when a link is tapped.
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

}

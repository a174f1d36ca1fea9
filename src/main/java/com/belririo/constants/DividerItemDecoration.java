/*
 * Draws the theme's list divider between items of a RecyclerView laid out by a
 * LinearLayoutManager, vertical or horizontal. getItemOffsets reserves one divider thickness
 * before each item except position 0. onDrawOver paints the divider into that gap, just outside
 * each child's leading margin. Both methods throw IllegalStateException for any other layout
 * manager. If the theme has no divider drawable, no space is reserved and nothing is drawn.
 */
package com.belririo.constants;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * While this is false, onDrawOver starts drawing at the second visible child.
     */
    private boolean showFirstDivider = false;
    /**
     * While this is false, no divider is drawn after the last visible child.
     */
    private boolean showLastDivider = false;
    private Drawable divider;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        // Styled attributes
        TypedArray a =
                context.obtainStyledAttributes(
                        attrs, new int[]{android.R.attr.listDivider});
        // Reads listDivider from the theme. The drawable is null if the theme sets none, which
        // turns the decoration off.
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Throws instead of picking an axis, because the divider's placement depends on the scroll
     * direction.
     */
    private int getOrientationOf(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        }
        throw new IllegalStateException(
                "DividerItemDecoration can only be used with a LinearLayoutManager.");
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // The pos < 1 check gives no gap to the first item or to any view with a negative
        // position.
        int pos = parent.getChildPosition(view);
        if (pos < 1) {
            return;
        }
        switch (getOrientationOf(parent)) {
            case LinearLayoutManager.VERTICAL:
                // A vertical list reserves the divider's height above the item. A horizontal list
                // reserves its width to the left.
                outRect.top = divider.getIntrinsicHeight();
                break;
            case LinearLayoutManager.HORIZONTAL:
                outRect.left = divider.getIntrinsicWidth();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }
        int orientation = getOrientationOf(parent);

        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int offset = 0;
        int childCount = parent.getChildCount();
        // The cross-axis size is set once here: full width inside the padding for vertical lists,
        // full height inside the padding for horizontal ones. The main-axis bounds are set for
        // each child below.
        switch (getOrientationOf(parent)) {
            case LinearLayoutManager.VERTICAL:
                offset = divider.getIntrinsicHeight();
                left = parent.getPaddingLeft();
                right = parent.getWidth() - parent.getPaddingRight();
                break;
            case LinearLayoutManager.HORIZONTAL:
                offset = divider.getIntrinsicWidth();
                top = parent.getPaddingTop();
                bottom = parent.getHeight() - parent.getPaddingBottom();
                break;
            default:
                break;
        }
        int start = 0;
        if (!showFirstDivider) {
            start = 1;
        }
        for (int i = start; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            if(orientation == LinearLayoutManager.VERTICAL) {
                // The divider sits just outside the child's margin. Child top 100, margin 4 and
                // divider 2 give bounds 94 to 96.
                bottom = child.getTop() - layoutParams.topMargin;
                top = bottom - offset;
            } else{
                // The horizontal case works the same way: child left 100, margin 4 and divider
                // width 2 give left 94 and right 96.
                right = child.getLeft() - layoutParams.leftMargin;
                left = right - offset;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        if (!showLastDivider) {
            return;
        }
        // An empty list draws nothing here.
        if (childCount > 0) {
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            if(orientation == LinearLayoutManager.VERTICAL) {
                // The trailing divider starts just past the last child's bottom or right margin.
                top = child.getBottom() + layoutParams.bottomMargin;
                bottom = top + offset;
            } else{
                left = child.getRight() + layoutParams.rightMargin;
                right = left + offset;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}

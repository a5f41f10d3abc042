/*
 * Decorates a vertical RecyclerView with the divider drawable. getItemOffsets reserves the
 * drawable's intrinsic height above every item after the first, and also below the last item when
 * asked. onDraw paints the drawable into those gaps across the list's inner width. Both methods
 * apply the same position tests, so the reserved space and the drawing stay in step. Both flags
 * default to false.
 */
package com.caltevan.cbn.ui.adapters.itemDecorations;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws the divider drawable between the items of a vertical list, at the drawable's intrinsic
 * height. Optionally also above the first item and below the last one.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private boolean showFirstDivider = false;
    private boolean showLastDivider = false;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public DividerItemDecoration(Drawable divider, boolean showFirstDivider, boolean showLastDivider) {
        this(divider);
        this.showFirstDivider = showFirstDivider;
        this.showLastDivider = showLastDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed reports -1 (NO_POSITION). That fails position > 0, so such a view
        // gets top space only when showFirstDivider is set.
        int position = parent.getChildAdapterPosition(view);
        int height = divider.getIntrinsicHeight();
        // Example with an 8 px divider and both flags false: item 0 gets top 0, items 1 onward get
        // top 8, and no item gets bottom space.
        if (position > 0 || showFirstDivider) {
            outRect.top = height;
        }
        if (showLastDivider && position == state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int height = divider.getIntrinsicHeight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            if (position > 0 || showFirstDivider) {
                // Fills the gap just above the child's top margin. A child at top 100 with a 4 px
                // margin gets an 8 px divider from 88 to 96.
                int bottom = child.getTop() - params.topMargin;
                divider.setBounds(left, bottom - height, right, bottom);
                divider.draw(c);
            }
            if (showLastDivider && position == state.getItemCount() - 1) {
                // Draws below the last item, past its bottom margin, into the space getItemOffsets
                // reserved for it.
                int top = child.getBottom() + params.bottomMargin;
                divider.setBounds(left, top, right, top + height);
                divider.draw(c);
            }
        }
    }
}

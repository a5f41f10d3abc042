/*
 * ScrollView that passes each onScrollChanged call, after the base handling, to one optional
 * listener, along with itself and the new and old scroll offsets.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports each scroll change to its ScrollViewListener.
 */
public class ScrollViewExt extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ScrollViewExt scrollView, int x, int y, int oldx, int oldy);
    }

    /**
     * Holds a single listener: setting another replaces it, and setting null stops the reports.
     */
    private ScrollViewListener scrollViewListener;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener, only the base handling runs.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}

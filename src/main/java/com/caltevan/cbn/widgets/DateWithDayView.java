/*
 * DateView subclass that adds a weekday label and a divider from a second layout. Each constructor
 * first runs the DateView constructor, which inflates and adds the base layout, then inflates the
 * weekday layout. It then rebinds the fields through the overriding findView and adds that tree as
 * a further child.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;

public class DateWithDayView extends DateView {
    private TextView tv_weekday;
    private View divider;

    public DateWithDayView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_date_and_day_view, null);

        findView(view);

        addView(view);
    }

    public DateWithDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        View view = LayoutInflater.from(context).inflate(R.layout.widget_date_and_day_view, null);

        findView(view);

        addView(view);
    }

    public void setTextColor(int color) {
        super.setTextColor(color);
        tv_weekday.setTextColor(color);
    }

    protected void findView(View rootView) {
        // Rebinds tv_month and tv_date to views in this root, so DateView's setters write into
        // whichever layout was passed last.
        super.findView(rootView);
        tv_weekday = (TextView) rootView.findViewById(R.id.tv_day);
        divider = rootView.findViewById(R.id.divider);

        ViewController.setWidth(rootView, divider);
    }

    public void setWeekday(String weekday) {
        // The str_default_value_non_numeric resource is passed to ViewController.setText as the
        // fallback text.
        ViewController.setText(tv_weekday, weekday, R.string.str_default_value_non_numeric);
    }
}

/*
 * Compound view that shows year, month, day and time in separate labels, adding a unit string
 * resource after each date part. The constructor keeps the Resources, inflates the layout and
 * binds the four TextViews. The setters add the unit, while the hide and show calls toggle the
 * year and time labels through ViewController.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ViewController;

public class FullDateAndTimeView extends RelativeLayout {
    private TextView tv_year, tv_month, tv_time, tv_date;

    /**
     * Kept from the constructor so the setters can look up the unit strings.
     */
    private Resources res;

    public void hideYear() {
        ViewController.hideView(tv_year);
    }

    public void hideTime() {
        ViewController.hideView(tv_time);
    }

    public void showYear() {
        ViewController.showView(tv_year);
    }

    public FullDateAndTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        res = context.getResources();

        View view = LayoutInflater.from(context).inflate(R.layout.widget_full_date_view, null);

        findView(view);

        // Skipped if inflation gave null; findView has the same guard, and in that case the fields
        // stay null.
        if (view != null) {
            addView(view);
        }

    }

    private void findView(View rootView) {
        if (rootView != null) {
            tv_year = (TextView) rootView.findViewById(R.id.tv_year);
            tv_month = (TextView) rootView.findViewById(R.id.tv_month);
            tv_time = (TextView) rootView.findViewById(R.id.tv_time);
            tv_date = (TextView) rootView.findViewById(R.id.tv_date);
        }
    }

    public void setDay(String day) {
        // Example: day "12" shows "12" followed by the str_day string; a null day is concatenated
        // as the text "null".
        tv_date.setText(day + res.getString(R.string.str_day));
    }

    public void setMonth(String month) {
        tv_month.setText(month + res.getString(R.string.str_month));
    }

    public void setYear(String year) {
        tv_year.setText(year + res.getString(R.string.str_year));
    }

    public void setTime(String time) {
        // Shown as given, with no unit added.
        tv_time.setText(time);
    }
}

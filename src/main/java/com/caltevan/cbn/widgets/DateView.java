/*
 * Compound view that shows a month value and a day label built by wrapping the day in two fixed
 * suffix strings, with a text color read from XML. The constructor inflates the layout, reads the
 * textColor attribute, caches both TextViews through the overridable findView, applies the color,
 * then adds the inflated tree. Subclasses override findView and setTextColor, and those overrides
 * run from this constructor.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;

public class DateView extends RelativeLayout {
    /**
     * Static and shared by every instance and subclass; setDay puts the day between them.
     */
    protected static String month, date;

    static {
        month = "月";
        date = "日";
    }

    protected TextView tv_month, tv_date;

    public DateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.widget_date_view, null);

        // Without a textColor attribute the default_text_color resource is used.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DateView, defStyle, 0);

        int textColor = a.getColor(R.styleable.DateView_textColor, context.getResources().getColor(R.color.default_text_color));
        // Recycled as soon as the one color has been read.
        a.recycle();

        findView(view);

        // Must follow findView, since setTextColor writes into the cached TextViews.
        setTextColor(textColor);

        addView(view);
    }

    public void setTextColor(int color) {
        tv_month.setTextColor(color);
        tv_date.setTextColor(color);
    }

    protected void findView(View rootView) {
        tv_month = (TextView) rootView.findViewById(R.id.tv_month);
        tv_date = (TextView) rootView.findViewById(R.id.tv_date);
    }

    public void setDay(String day) {

        if (TextUtils.isEmpty(day)) {
            // A null or empty day shows as 0 between the suffixes, i.e. month + "0" + date.
            tv_date.setText(month + "0" + date);
        } else {
            tv_date.setText(month + day + date);
        }
    }

    public void setMonth(String month) {

        // The parameter hides the static field month, so this branch tests and shows the argument
        // only.
        if (TextUtils.isEmpty(month)) {
            tv_month.setText("0");
        } else {
            tv_month.setText(month);
        }
    }
}

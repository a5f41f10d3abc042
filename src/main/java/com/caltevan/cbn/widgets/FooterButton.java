/*
 * Tab-style button with an icon and a title, set up from XML attributes. The constructor inflates
 * the tab layout, caches the icon and title views and gives the title a color state list. It then
 * reads the icon, title and bold attributes and applies them. Later calls to the setters edit the
 * cached views directly.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;

public class FooterButton extends RelativeLayout {
    private TextView tv_title;
    private ImageView iv_icon;

    public FooterButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent, so the XML root's layout params are dropped and addView gives
        // it default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.tab_layout, null);

        findView(view);

        addView(view);

        // Resolved through the theme with no default style attribute or style resource (both 0).
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.FooterButton, 0, 0);

        try {
            // Bold defaults to true when unset.
            setIcon(a.getDrawable(R.styleable.FooterButton_icon));
            setText(a.getString(R.styleable.FooterButton_title));
            setTextStyle(a.getBoolean(R.styleable.FooterButton_bold, true));
        } finally {
            // In finally so the TypedArray is recycled even if a setter throws.
            a.recycle();
        }
    }

    /**
     * The only call shown passes an autoboxed boolean, so the null branch is not reached there; a
     * null typeface keeps the default family with the chosen style.
     */
    private void setTextStyle(Boolean value) {
        if (value != null) {
            if (value) {
                tv_title.setTypeface(null, Typeface.BOLD);
            } else {
                tv_title.setTypeface(null, Typeface.NORMAL);
            }
        }
    }

    private void findView(View rootView) {
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
        // A color state list lets the title color change with the view's state as the
        // footers_buttons resource defines.
        tv_title.setTextColor(getResources().getColorStateList(R.color.footers_buttons));
    }

    public void setIcon(int icon) {
        iv_icon.setImageResource(icon);
    }

    public void setIcon(Drawable drawable) {
        // An unset icon attribute yields a null drawable, which is skipped so the layout's own
        // image stays.
        if (drawable != null && iv_icon != null)
            iv_icon.setImageDrawable(drawable);
    }

    public void setText(String title) {
        // An unset title attribute passes null here, which goes to the TextView unchanged.
        if (tv_title != null)
            tv_title.setText(title);
    }

    public void setText(int text) {
        if (tv_title != null)
            tv_title.setText(text);
    }

    /**
     * The color replaces the state list set in findView.
     */
    public void setTextColor(int color) {
        tv_title.setTextColor(color);
    }

    public void setTextSize(float size) {
        tv_title.setTextSize(size);
    }
}

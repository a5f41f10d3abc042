/*
 * Compound view that shows a category title next to an icon and tints both with one category
 * color. The constructor inflates the layout, caches the title and icon views in findView, then
 * adds the inflated tree as a child. The setters write straight into those cached views, so they
 * rely on construction having finished.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.utils.StringUtils;

public class CategoryNameView extends RelativeLayout{
    private TextView tv_title;
    private ImageView iv_icon;

    public CategoryNameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflated with no parent, so the XML root's own layout params are dropped and addView
        // below gives it default ones.
        View view = LayoutInflater.from(context).inflate(R.layout.widget_category_name_view, null);

        findView(view);

        addView(view);

    }

    private void findView(View rootView){
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        iv_icon = (ImageView) rootView.findViewById(R.id.iv_icon);
    }

    public void setText(String title){
        // Titles that StringUtils.isNull rejects are shown as empty text instead of being passed
        // on.
        if(StringUtils.isNull(title)) {
            tv_title.setText("");
        }else{
            tv_title.setText(title);
        }
    }
    public void setText(int text){
        tv_title.setText(text);
    }

    public void setCategoryColor(int colorValue) {
        tv_title.setTextColor(colorValue);
        // The icon's background must be a GradientDrawable, or this cast throws
        // ClassCastException.
        GradientDrawable drawable = (GradientDrawable)iv_icon.getBackground();
        drawable.setColor(colorValue);
    }

    public void setCategoryColor(String colorStringValue){
        // Same effect as the int overload, with the color taken from ColorController.parseColor on
        // the string.
        int color = ColorController.parseColor(colorStringValue);
        tv_title.setTextColor(color);
        GradientDrawable drawable = (GradientDrawable)iv_icon.getBackground();
        drawable.setColor(color);
    }

    public void setTextSize(float size) {
        tv_title.setTextSize(size);
    }

}

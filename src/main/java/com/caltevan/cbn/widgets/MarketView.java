/*
 * Selectable row that shows a market name and its id in parentheses, with both labels colored by
 * selection state. Both constructors build the row through initViews, and the attribute
 * constructor then applies name, marketId and selected from XML. The values are also kept in
 * fields for the getters. setSelected recolors both labels from one of two color resources.
 */
package com.caltevan.cbn.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;

public class MarketView extends RelativeLayout {
    private TextView tv_market_name, tv_market_id;
    private String marketName, marketId;
    /**
     * isSelected and setSelected override View's methods without calling super, so this field
     * holds the state and the view's built-in selected state is left unchanged.
     */
    private boolean selected;

    private Resources resources;

    public MarketView(Context context) {
        super(context);
        initViews(context);

    }

    public MarketView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

        // Runs after initViews so the setters find the labels and resources already set.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.MarketView, 0, 0);

        try {
            // Selected defaults to false.
            setMarketName(a.getString(R.styleable.MarketView_name));
            setMarketId(a.getString(R.styleable.MarketView_marketId));
            setSelected(a.getBoolean(R.styleable.MarketView_selected, false));
        } finally {
            a.recycle();
        }
    }

    private void initViews(Context context){
        resources = context.getResources();
        // Inflated against this with attachToRoot false, so the root gets
        // RelativeLayout.LayoutParams for the cast below while addView attaches it later.
        View view = LayoutInflater.from(context).inflate(R.layout.view_market, this, false);

        RelativeLayout.LayoutParams params = (LayoutParams) view.getLayoutParams();
        // Forces full width and content height, whatever the XML sets.
        params.height = LayoutParams.WRAP_CONTENT;
        params.width = LayoutParams.MATCH_PARENT;

        view.setLayoutParams(params);

        findViews(view);

        addView(view);
    }

    private void findViews(View rootView) {
        tv_market_name = (TextView) rootView.findViewById(R.id.tv_market_name);
        tv_market_id = (TextView) rootView.findViewById(R.id.tv_market_id);
    }

    public String getMarketName() {
        return marketName;
    }

    public void setMarketName(String marketName) {
        this.marketName = marketName;
        if(tv_market_name != null)
            tv_market_name.setText(marketName);
    }

    public String getMarketId() {
        return marketId;
    }

    public void setMarketId(String marketId) {
        this.marketId = marketId;
        // Example: id "SH" is shown as "(SH)"; a null id shows "(null)".
        if(tv_market_id != null)
            tv_market_id.setText("(" + marketId + ")");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        int color;
        if (selected) {
            // resources comes from initViews, which both constructors run before any setter.
            color = resources.getColor(R.color.stock_market_selected);
        } else {
            color = resources.getColor(R.color.stock_market_not_selected);
        }
        // The null checks let the setters run even when the layout lacks a label.
        if(tv_market_id != null)
            tv_market_id.setTextColor(color);
        if(tv_market_name != null)
            tv_market_name.setTextColor(color);
    }
}

/*
 * Binds one stock-market news item in a list, giving the first position its own pointer icon and
 * colors. The constructor resolves four colors once, so binding does no color resource lookups.
 * setStockNewsModel must run before updateView(pos), which sets the colors by position and then
 * the title, description and a time label. The label shows only the 24-hour time for news from
 * today, and a month-day line above the time otherwise.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.models.StockNewsModel;
import com.caltevan.cbn.utils.DateUtils;

import java.util.Date;
import java.util.Locale;

public class StockNewsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private RecyclerView.Adapter<?> parent;
    private Context context;

    private StockNewsModel stockNewsModel;

    private ImageView iv_pointer;
    private TextView tv_time;
    private TextView tv_title;
    private TextView tv_description;

    private final int titleColor;
    private final int firstTitleColor;
    private final int descriptionColor;
    private final int firstDescriptionColor;

    public StockNewsModel getStockNewsModel() {
        return stockNewsModel;
    }

    public void setStockNewsModel(StockNewsModel stockNewsModel) {
        this.stockNewsModel = stockNewsModel;
    }

    public StockNewsViewHolder(View itemView, RecyclerView.Adapter<?> parent) {
        super(itemView);
        this.parent = parent;
        context = itemView.getContext();
        // First-item and regular colors for the title/time and description text, read once per
        // holder.
        Resources res = context.getResources();
        firstTitleColor = res.getColor(R.color.stock_market_news_first_title);
        titleColor = res.getColor(R.color.stock_market_news_title);
        firstDescriptionColor = res.getColor(R.color.stock_market_news_first_description);
        descriptionColor = res.getColor(R.color.stock_market_news_description);
        findViews(itemView);
        setListeners();
    }

    protected void findViews(View v){
        iv_pointer = (ImageView) v.findViewById(R.id.iv_pointer);
        tv_time = (TextView) v.findViewById(R.id.tv_time);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        tv_description = (TextView) v.findViewById(R.id.tv_description);
    }
    protected void setListeners(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }

    /**
     * Position 0 gets the selected pointer and the first-item colors, and every other position
     * gets the regular ones. Both branches set all four views, so a reused holder never keeps the
     * other style.
     */
    public void updateView(int pos) {
        if(pos == 0){
            iv_pointer.setImageResource(R.drawable.ic_stock_news_selected);
            tv_time.setTextColor(firstTitleColor);
            tv_title.setTextColor(firstTitleColor);
            tv_description.setTextColor(firstDescriptionColor);
        }else{
            iv_pointer.setImageResource(R.drawable.ic_stock_news_not_selected);
            tv_time.setTextColor(titleColor);
            tv_title.setTextColor(titleColor);
            tv_description.setTextColor(descriptionColor);
        }
        tv_title.setText(stockNewsModel.getTitle());
        tv_description.setText(stockNewsModel.getDescription());
        tv_time.setText(getNewsTime(stockNewsModel.getCreation_time()));
    }

    /**
     * Compares day, month and year separately as strings from DateUtils and returns false at the
     * first difference. A null date on either side never counts as the same day.
     */
    private boolean sameDay(Date d1, Date d2){
        if(d1 == null || d2 == null){
            return false;
        }

        String day1 = DateUtils.getDateDay(d1);
        String day2 = DateUtils.getDateDay(d2);
        if(!day1.equals(day2)){
            return false;
        }

        String month1 = DateUtils.getDateMonth(d1);
        String month2 = DateUtils.getDateMonth(d2);
        if(!month1.equals(month2)){
            return false;
        }

        String year1 = DateUtils.getDateYear(d1);
        String year2 = DateUtils.getDateYear(d2);
        if(!year1.equals(year2)){
            return false;
        }
        return true;
    }

    // Shows only the time for today's news, otherwise month-day and time on two lines.
    private String getNewsTime(String creation_time){
        String result = "";
        // Parses the ISO 8601 creation time and compares its calendar day with now.
        Date news_time = DateUtils.getDateFromISO8601String(creation_time);
        Date current = new Date();
        if(sameDay(news_time, current)){
            result = DateUtils.getDate24Time(stockNewsModel.getCreation_time());
        }else{
            // Month comes before day, each zero-padded to two digits, so month 3 and day 5 give
            // 03-05. A newline and the 24-hour time from the raw creation string follow.
            String dayMonth = String.format(Locale.ENGLISH, "%02d-%02d", DateUtils.getIntDateMonth(news_time), DateUtils.getIntDateDay(news_time));
            String time = DateUtils.getDate24Time(stockNewsModel.getCreation_time());

            result = dayMonth + "\n" + time;
        }
        return result;
    }
}

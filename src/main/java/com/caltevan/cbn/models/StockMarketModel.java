/*
 * Represents one stock market with its id, name, market code, news list and latest quote. The
 * four-argument constructor goes through the setters, so the fields it sets follow the same
 * assignments as later updates.
 */
package com.caltevan.cbn.models;

import java.io.Serializable;
import java.util.List;

/**
 * Class used to retrieve the stock market
 */
public class StockMarketModel implements Serializable{
    private static final long serialVersionUID = 212184485676488786L;
    private int id;
    private String name ;
    private String market_code ;
    private List<StockNewsModel> news;
    /**
     * Not set by either constructor, so it stays null until setQuotationModel is called; readers
     * must handle a market with no quote.
     */
    private QuotationModel quotationModel;

    public StockMarketModel() { }

    public StockMarketModel(int id, String name, String market_code, List<StockNewsModel> news) {
        setId(id);
        setName(name);
        setMarket_code(market_code);
        setNews(news);
    }

    public static long getSerialversionuid() { return serialVersionUID; }

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getMarket_code() { return market_code; }

    public void setMarket_code(String market_code) { this.market_code = market_code; }

    public List<StockNewsModel> getNews() { return news; }

    /**
     * Keeps the given list reference as it is, so later changes the caller makes to that list show
     * through getNews.
     */
    public void setNews(List<StockNewsModel> news) { this.news = news; }

    public QuotationModel getQuotationModel() { return quotationModel; }

    public void setQuotationModel(QuotationModel quotationModel) { this.quotationModel = quotationModel; }
}

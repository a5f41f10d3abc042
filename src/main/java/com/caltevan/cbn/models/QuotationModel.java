/*
 * Holds one price quote for a security: traded volume, the opening, highest, lowest and current
 * prices, the current change as an absolute and a percentage, and the currency. With no explicit
 * constructor every number starts at 0.0 and currency at null until its setter runs.
 */
package com.caltevan.cbn.models;

import java.io.Serializable;

/**
 * Model used to represent quotation
 */
public class QuotationModel implements Serializable{
    private static final long serialVersionUID = 3676636550926587131L;
    private double volume;
    private double opening_quotation;
    private double highest_quotation ;
    private double lowest_quotation;
    private double current_quotation;
    /**
     * The diff and percent fields are stored, not computed: setting current_quotation to 110 while
     * opening_quotation is 100 leaves both at their old values, so whoever fills the quote must
     * set all three together.
     */
    private double current_quotation_diff;
    private double current_quotation_percent;
    private String currency;

    /**
     * An instance method here, unlike the static getter of the same name in ChannelModel and
     * StockMarketModel.
     */
    public long getSerialversionuid() { return serialVersionUID; }

    public double getVolume() {
        return volume;
    }

    public void setVolume(double volume) {
        this.volume = volume;
    }

    public double getOpening_quotation() {
        return opening_quotation;
    }

    public void setOpening_quotation(double opening_quotation) {
        this.opening_quotation = opening_quotation;
    }

    public double getHighest_quotation() {
        return highest_quotation;
    }

    public void setHighest_quotation(double highest_quotation) {
        this.highest_quotation = highest_quotation;
    }

    public double getLowest_quotation() {
        return lowest_quotation;
    }

    public void setLowest_quotation(double lowest_quotation) {
        this.lowest_quotation = lowest_quotation;
    }

    public double getCurrent_quotation() {
        return current_quotation;
    }

    public void setCurrent_quotation(double current_quotation) {
        this.current_quotation = current_quotation;
    }

    public double getCurrent_quotation_percent() {
        return current_quotation_percent;
    }

    public void setCurrent_quotation_percent(double current_quotation_percent) {
        this.current_quotation_percent = current_quotation_percent;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public double getCurrent_quotation_diff() {
        return current_quotation_diff;
    }

    public void setCurrent_quotation_diff(double current_quotation_diff) {
        this.current_quotation_diff = current_quotation_diff;
    }
}

/*
 * Serializable bean for one stock-market news item. It holds an id, a creation time kept as text,
 * a title and a description, each with a getter and setter named after its field.
 */
package com.caltevan.cbn.models;

import java.io.Serializable;

/**
 * Class used to represent a news item of a stock market
 */
public class StockNewsModel implements Serializable {
    /**
     * Fixed explicitly, so serialized objects stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    private int    id;
    private String creation_time;
    private String title;
    private String description;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getCreation_time() { return creation_time; }

    public void setCreation_time(String creation_time) { this.creation_time = creation_time; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }
}

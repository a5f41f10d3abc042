/*
 * Plain bean for a live TV stream: its id, title, description and stream url, plus texts for the
 * current and next programme, each filled through its own setter.
 */
package com.caltevan.cbn.models;

/**
 * Class used to represent a live TV stream and its current and next programme
 */
public class TvStreamModel {
    private int    id;
    private String title;
    private String description;
    private String url;
    /**
     * Both programme texts are stored as given and stay null until their setters run.
     */
    private String playing_now;
    private String playing_next;

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public void setDescription(String description) { this.description = description; }

    public String getUrl() { return url; }

    public void setUrl(String url) { this.url = url; }

    public String getPlaying_now() { return playing_now; }

    public void setPlaying_now(String playing_now) { this.playing_now = playing_now; }

    public String getPlaying_next() { return playing_next; }

    public void setPlaying_next(String playing_next) { this.playing_next = playing_next; }
}

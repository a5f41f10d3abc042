/*
 * Serializable bean for a topic's id, title and creation time. The creation time is stored through
 * setCreattion_time.
 */
package com.caltevan.cbn.models;

import java.io.Serializable;

/**
 * Class used to represent the topic a video belongs to
 */
public class TopicModel implements Serializable {
    /**
     * Set explicitly, so compatible class changes don't break reading older serialized objects.
     */
    private static final long serialVersionUID = 1L;
    private int    id;
    private String title;
    private String creation_time;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public void setCreattion_time(String creation_time) { this.creation_time = creation_time; }
}

/*
 * Adds a schedule string to a category whose type is always "serial". The three-argument
 * constructor fills the id, title and videos through the inherited setters, leaving schedule null.
 */
package com.caltevan.cbn.models.categories;

import com.caltevan.cbn.models.media.MediaModel;

import java.util.List;

/**
 * Class used to represent the basic Serial attributes when retrieving them
 */
public class SerialModel extends CategoryModel {
    public static final String serialType = "serial";
    private static final long serialVersionUID = 5881806904842171134L;
    private String schedule;

    public SerialModel() {
    }

    public SerialModel(int id, String title, List<MediaModel> videos) {
        setId(id);
        setTitle(title);
        setVideos(videos);
    }

    /**
     * Overrides the base type with the constant, so every instance reports "serial" whichever
     * constructor built it.
     */
    @Override
    public String getType() {
        return serialType;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }
}

package com.caltevan.cbn.models;

/**
 * Class used to represent one share target of the share grid
 */
public class ShareGridModel {
    private int id;
    private int imageResId;
    private int nameResId;

    public ShareGridModel(int id, int imageResId, int nameResId) {
        this.id = id;
        this.imageResId = imageResId;
        this.nameResId = nameResId;
    }

    public int getId() { return id; }

    public int getImageResourceId() { return imageResId; }

    public int getNameResourceId() { return nameResId; }
}

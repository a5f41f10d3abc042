package com.caltevan.cbn.models;

/**
 * Class used to represent one city of the region list together with its state
 */
public class RegionListModel {
    private String state;
    private int    stateId;
    private String city;
    private int    cityId;

    public RegionListModel(String state, int stateId, String city, int cityId) {
        this.state = state;
        this.stateId = stateId;
        this.city = city;
        this.cityId = cityId;
    }

    public int getStateId() { return stateId; }

    public String getCity() { return city; }

    public int getCityId() { return cityId; }
}

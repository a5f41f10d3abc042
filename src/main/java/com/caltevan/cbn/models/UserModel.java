/*
 * Mutable bean for a user's profile: id, username, phone number, email, birth date as text,
 * province and city each as an id and a name, and gender as an int. Each field keeps its Java
 * default (null or 0) until its setter runs.
 */
package com.caltevan.cbn.models;

/**
 * Class used to represent the logged in user and the authors of comments
 */
public class UserModel {
    private int    id;
    private String username;
    private String phoneNumber;
    private String email;
    /**
     * Stored as text; this class does no date parsing or checking.
     */
    private String birth_date;
    /**
     * Province and city are each held as a separately set id and name, so nothing here keeps the
     * id and the name of a pair in agreement.
     */
    private int    provinceId;
    private String provinceName;
    private int    cityId;
    private String cityName;
    private int    gender;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getUsername() { return username; }

    public void setUsername(String username) { this.username = username; }

    public String getPhoneNumber() { return phoneNumber; }

    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }

    public void setEmail(String email) { this.email = email; }

    public String getBirth_date() { return birth_date; }

    public void setBirth_date(String birth_date) { this.birth_date = birth_date; }

    public void setProvinceId(int provinceId) { this.provinceId = provinceId; }

    public String getProvinceName() { return provinceName; }

    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }

    public void setCityId(int cityId) { this.cityId = cityId; }

    public String getCityName() { return cityName; }

    public void setCityName(String cityName) { this.cityName = cityName; }

    public int getGender() { return gender; }

    public void setGender(int gender) { this.gender = gender; }
}

/*
 * Adds the details of one analyst to the category fields: the securities company, job title,
 * registration code, biography and creation time. Its type is fixed to "analyst" by overriding
 * getType.
 */
package com.caltevan.cbn.models.categories;

/**
 * Class used to represent the basic Analyst attributes just like the name and description
 */
public class AnalystModel extends CategoryModel {
    public static final String analystType = "analyst";
    /**
     * Set to 1L, so any change to the serialized fields must keep them compatible or raise this
     * value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Null until setCompany is called, because no constructor assigns it.
     */
    private SecuritiesCompanyModel company;
    private String                 job_title;
    private String                 registration_code;
    private String                 biography;
    private String                 creation_time;

    public SecuritiesCompanyModel getCompany() { return company; }

    public void setCompany(SecuritiesCompanyModel company) { this.company = company; }

    /**
     * Returns the constant whatever type the base class may hold, so every analyst reports
     * "analyst".
     */
    @Override
    public String getType() { return analystType; }

    public static long getSerialversionuid() { return serialVersionUID; }

    public String getJob_title() { return job_title; }

    public void setJob_title(String job_title) { this.job_title = job_title; }

    public String getRegistration_code() { return registration_code; }

    public void setRegistration_code(String registration_code) { this.registration_code = registration_code; }

    public String getBiography() { return biography; }

    public void setBiography(String biography) { this.biography = biography; }

    public String getCreation_time() { return creation_time; }

    public void setCreation_time(String creation_time) { this.creation_time = creation_time; }
}

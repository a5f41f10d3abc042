/*
 * Category subclass that adds a description and a full name, and fixes its type to the
 * securitiesCompanyType constant.
 */
package com.caltevan.cbn.models.categories;

/**
 * Class used to represent the basic Securities Company attributes
 */
public class SecuritiesCompanyModel extends CategoryModel {
    public static final String securitiesCompanyType = "securities-company";
    private static final long serialVersionUID = 1L;
    private String description;
    private String full_name;

    /**
     * Returns the constant whatever setType stored in the base field.
     */
    @Override
    public String getType() { return securitiesCompanyType; }

    public void setDescription(String description) { this.description = description; }

    public void setFull_name(String full_name) { this.full_name = full_name; }
}

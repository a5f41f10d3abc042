package com.caltevan.cbn.controllers;

import android.net.Uri;

import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;

import java.util.Locale;

public class CompanyController {
    /**
     * Returns an uri to retrieve the avatar of the given company, or null
     * if the company is null or has no valid id.
     */
    public static Uri getCompanyAvatarURI(SecuritiesCompanyModel companyModel){
        Uri uri = null;
        if(companyModel != null){
            int id = companyModel.getId();
            // Ids of zero or below give no avatar. For example, id 42 yields
            // .../categories/42/avatar.
            if(id > 0){
                String url = String.format(Locale.ENGLISH,
                        "http://media.example/api/categories/%d/avatar",id);
                uri = Uri.parse(url);
            }
        }
        return uri;
    }
}

/*
 * Securities-company category row that adds a company logo and a clickable company-info area to
 * the shared category binding. It looks up the inherited dv_date field itself, after the parent's
 * lookup. Clicks on v_company_info have no case here and go to the parent onClick.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.CompanyController;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;
import com.caltevan.cbn.widgets.DateView;

public class SecuritiesCompanyViewHolder extends CategoryViewHolder implements View.OnClickListener{
    private View v_company_info;
    private ImageView iv_company_logo;

    public SecuritiesCompanyModel getCategoryModel() {
        return (SecuritiesCompanyModel) categoryModel;
    }

    public SecuritiesCompanyViewHolder(View itemView, NetworkResponseInterface networkResponseInterface, ChannelVideoListAdapter parent) {
        super(itemView, networkResponseInterface, parent);
    }

    protected void findViews(View v){
        super.findViews(v);
        // Reassigns the inherited dv_date after super.findViews, so this layout's R.id.dv_date
        // view is the one used from then on.
        dv_date = (DateView) v.findViewById(R.id.dv_date);
        v_company_info = v.findViewById(R.id.v_company_info);
        iv_company_logo = (ImageView) v.findViewById(R.id.iv_company_logo);
    }

    protected void setListeners(){
        super.setListeners();
        ViewController.setClickListener(v_company_info, this);
    }

    public void onClick(View v){
        switch (v.getId()) {
            default:
                super.onClick(v);
                break;
        }
    }

    public void updateView() {
        super.updateView();
        // getCategoryModel's cast requires a SecuritiesCompanyModel. The logo URI comes from
        // CompanyController, with ic_security_company as the placeholder.
        SecuritiesCompanyModel model = getCategoryModel();

        Uri thumnail_url = CompanyController.getCompanyAvatarURI(model);
        MediaController.setImageThumbnail(iv_company_logo, thumnail_url, R.drawable.ic_security_company);
    }
}

/*
 * Specializes CategoryListAdapter for securities companies. It hands the company list to the
 * parent, narrows getCategoryItem to SecuritiesCompanyModel, and builds
 * SecuritiesCompanyViewHolder rows from the company_list_item_view layout.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.categories.SecuritiesCompanyModel;
import com.caltevan.cbn.ui.adapters.viewholders.SecuritiesCompanyViewHolder;

import java.util.List;

public class SecuritiesCompanyListAdapter extends CategoryListAdapter {

    public SecuritiesCompanyListAdapter(Context context,
                                        NetworkResponseInterface networkResponseInterface,
                                        List<SecuritiesCompanyModel> securitiesCompanies) {
        super(context, networkResponseInterface, securitiesCompanies);
    }

    /**
     * The cast holds as long as the inherited list contains only SecuritiesCompanyModel items,
     * which the constructor's parameter type gives for the list passed in.
     */
    @Override
    public SecuritiesCompanyModel getCategoryItem(int position) {
        return (SecuritiesCompanyModel) super.getCategoryItem(position);
    }

    @Override
    public SecuritiesCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each new holder receives the inherited inflater's view, the inherited network callback
        // and this adapter.
        SecuritiesCompanyViewHolder securitiesCompanyViewHolder = new SecuritiesCompanyViewHolder(
                mInflater.inflate(R.layout.company_list_item_view, parent, false),
                networkResponseInterface,
                this);
        return securitiesCompanyViewHolder;
    }
}

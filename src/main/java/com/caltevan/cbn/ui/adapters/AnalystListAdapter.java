/*
 * Shows a list of AnalystModel items in a RecyclerView, reusing the parent's category list, bounds
 * checks and binding, and adding only analyst typing and the analyst row layout.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.categories.AnalystModel;
import com.caltevan.cbn.ui.adapters.viewholders.AnalystViewHolder;

import java.util.List;

public class AnalystListAdapter extends CategoryListAdapter {

    public AnalystListAdapter(Context context, NetworkResponseInterface networkResponseInterface,
                              List<AnalystModel> analystsList) {
	    super(context, networkResponseInterface, analystsList);
    }

	@Override
	public AnalystModel getCategoryItem(int position) {
		// The cast holds because the constructor only accepts a List<AnalystModel>; an out of
		// range position still gives null.
		return (AnalystModel) super.getCategoryItem(position);
	}

    @Override
    public AnalystViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	    AnalystViewHolder analystViewHolder = new AnalystViewHolder(mInflater.inflate(R.layout
			    .analyst_list_item_view, parent, false),
			    networkResponseInterface, this);
	    return analystViewHolder;
    }
}

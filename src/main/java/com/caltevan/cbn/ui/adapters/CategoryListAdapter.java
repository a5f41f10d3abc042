/*
 * Backs a RecyclerView with a list of category models. The parent receives null for its video
 * list, so count, ids and binding are overridden to read the categories instead. Holders come from
 * subclasses, which must create CategoryViewHolder instances because binding casts to that type.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.ui.adapters.viewholders.CategoryViewHolder;
import com.caltevan.cbn.ui.adapters.viewholders.VideoViewHolder;

import java.util.List;

public class CategoryListAdapter extends ChannelVideoListAdapter {
	private final List<? extends CategoryModel>	categories;

	public CategoryListAdapter(Context context, NetworkResponseInterface networkResponseInterface,
			                   List<? extends CategoryModel> categories) {
		super(context, networkResponseInterface, null);
		this.categories = categories;
	}

	/**
	 * Gives null for a negative or too large position or a null list; getItemId and getItemCount
	 * have no such guard.
	 */
	public CategoryModel getCategoryItem(int position) {
		CategoryModel categoryModel = null;

		if (position >= 0 && categories != null && position < categories.size()) {
			categoryModel = categories.get(position);
		}

		return categoryModel;
	}

	@Override
	public long getItemId(int position) {
		return categories.get(position).getId();
	}

    @Override
    public int getItemCount() {
	    return categories.size();
    }

    @Override
    public void onBindViewHolder(VideoViewHolder view, int position) {
	    ((CategoryViewHolder)view).setCategoryModel(getCategoryItem(position));
	    ((CategoryViewHolder)view).updateView();
    }

	@Override
	public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return null;
	}
}

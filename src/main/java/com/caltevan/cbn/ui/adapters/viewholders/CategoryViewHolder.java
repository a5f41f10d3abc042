/*
 * Base holder for rows that stand for a category. It keeps the CategoryModel and binds the
 * category's most recent video as the row's media model, so the inherited video binding shows that
 * video.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.view.View;

import com.caltevan.cbn.controllers.NavigationController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.categories.CategoryModel;
import com.caltevan.cbn.ui.adapters.ChannelVideoListAdapter;

public class CategoryViewHolder extends VideoViewHolder implements View.OnClickListener {
    protected CategoryModel categoryModel;

    public CategoryViewHolder(View itemView, NetworkResponseInterface networkResponseInterface, ChannelVideoListAdapter parent) {
        super(itemView, networkResponseInterface, parent);
    }

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    protected void openDetailView() {
        // The detail view receives both the bound video and its category.
        NavigationController.openVideoDetailView(context, getMediaModel(), getCategoryModel());
    }


    /**
     * Setting a category also replaces the media model with the category's most recent video, so
     * the two stay in step. A null category throws NullPointerException here.
     */
    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
        setMediaModel(categoryModel.getMost_recent_video());
    }
}

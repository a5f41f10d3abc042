/*
 * Comment row variant that shows the channel and video header the base class hides. findViews runs
 * from the base constructor and shows the header again right after the base hides it. updateView
 * runs the full base binding, then refills the header.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.text.TextUtils;
import android.view.View;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.ColorController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.ui.adapters.CommentsAdapter;

public class UserCommentViewHolder extends CommentViewHolder {
    public UserCommentViewHolder(View itemView, NetworkResponseInterface networkResponseInterface, CommentActionsInterface commentActionsInterface, CommentsAdapter parent) {
        super(itemView, networkResponseInterface, commentActionsInterface, parent);
    }

    protected void findViews(View v){
        super.findViews(v);
        ViewController.setVisibility(rl_comment_header_container, View.VISIBLE);
    }

    public void updateView() {
        super.updateView();
        updateVideoAndCategory();
    }

    /**
     * A null or empty channel title hides the category label. Otherwise the label is shown with
     * the title and tinted with the parsed channel theme color. The video name is set in both
     * cases.
     */
    protected void updateVideoAndCategory(){
        String channelName = commentModel.getChannelTitle();
        if(TextUtils.isEmpty(channelName)){
            ViewController.setVisibility(tv_category, View.GONE);
        }else{
            String color = commentModel.getChannelThemeColor();
            int parsedColor = ColorController.parseColor(color);
            ViewController.setVisibility(tv_category, View.VISIBLE);
            ViewController.setText(tv_category, channelName, R.string.str_default_value_non_numeric);
            ViewController.setCategoryColor(tv_category, parsedColor);
        }

        ViewController.setText(tv_video_name, commentModel.getVideoName(), R.string.str_default_value_non_numeric);

    }
}

/*
 * Reply row that reuses the comment binding but names both the reply's author and the author of
 * the comment it answers. It also limits the action button to deleting one's own reply. Because
 * CommentViewHolder's constructor calls findViews and setListeners, these overrides run there, and
 * they add nothing beyond the parent versions. The bound model is expected to be a ReplyModel.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.view.View;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.models.ReplyModel;
import com.caltevan.cbn.ui.adapters.CommentsAdapter;

public class ReplyViewHolder extends CommentViewHolder implements View.OnClickListener {
    public ReplyViewHolder(View itemView, NetworkResponseInterface networkResponseInterface, CommentViewHolder.CommentActionsInterface commentActionsInterface, CommentsAdapter parent) {
        super(itemView, networkResponseInterface, commentActionsInterface, parent);
    }

    protected void findViews(View v){
        super.findViews(v);
    }
    protected void setListeners(){
        super.setListeners();

    }
    /**
     * Here the action button can only delete. For the user's own ReplyModel it calls deleteReply
     * with the video id, the id of the comment replied to and the reply id. Any other case does
     * nothing, unlike the parent's reply path. Other ids, such as tv_load_replies, go to the
     * parent.
     */
    public void onClick(View v){
        switch (v.getId()){
            case R.id.bt_comment_action:
                if(commentActionsInterface != null){
                    if(commentModel.getAuthorId() == PreferencesController.getInstance(context).getUserID()){
                        if(commentModel instanceof ReplyModel){
                            ReplyModel model = (ReplyModel) commentModel;
                            commentActionsInterface.deleteReply(model.getVideoId(), model.getInReplyTo(), model.getId());
                        }
                    }
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    public void updateView() {
        super.updateView();
    }

    protected void updateCommentSender(){
        String user_name = commentModel.getAuthorName();
        // Looks up the answered comment in the adapter by getInReplyTo. The cast throws
        // ClassCastException for a model that is not a ReplyModel. If that comment is not in the
        // list, only the author's name is shown; otherwise both names are formatted into
        // str_reply_title.
        CommentModel repliedToModel = parent.getItemById(((ReplyModel) commentModel).getInReplyTo());
        if(repliedToModel == null){
            ViewController.setText(tv_user_name, user_name, R.string.str_default_value_non_numeric);
        }else{
            String replied_to_name = repliedToModel.getAuthorName();
            String titleUserName = context.getString(R.string.str_reply_title, user_name, replied_to_name);
            ViewController.setText(tv_user_name, titleUserName, R.string.str_default_value_non_numeric);
        }
    }

    /**
     * The button is hidden for other users' replies. It is made visible again for the user's own
     * replies because holders are reused across rows.
     */
    protected void updateActionButton(){
        if(commentModel.getAuthorId() == PreferencesController.getInstance(context).getUserID()){
            ViewController.setVisibility(bt_comment_action, View.VISIBLE);
            ViewController.setText(bt_comment_action, R.string.str_delete);
        }else{
            ViewController.setVisibility(bt_comment_action, View.GONE);
        }
    }
}

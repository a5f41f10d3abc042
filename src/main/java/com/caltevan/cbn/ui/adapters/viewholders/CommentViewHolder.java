/*
 * Binds one comment in a comment list and turns taps into calls on a CommentActionsInterface. The
 * constructor stores the adapter, the callbacks and the context, then calls findViews and
 * setListeners, which subclasses extend. The header holding the channel and video name starts
 * hidden. setCommentModel must be called before updateView or onClick, since both dereference
 * commentModel. The action button deletes the comment when its author matches the current user id
 * from PreferencesController and starts a reply otherwise; updateActionButton picks the label by
 * the same test.
 */
package com.caltevan.cbn.ui.adapters.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.models.ReplyModel;
import com.caltevan.cbn.ui.adapters.CommentsAdapter;
import com.caltevan.cbn.widgets.CategoryNameView;
import com.caltevan.cbn.widgets.CircleImageView;

import java.util.Locale;

public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
    /**
     * Callbacks the hosting screen implements, all keyed by plain int ids: the video id, the
     * comment id and, for replies, the id of the parent comment.
     */
    public interface CommentActionsInterface{
        void loadReplies(int video, int comment);
        void addNewReply(CommentModel comment);
        void deleteComment(int video, int id);
        void deleteReply(int video, int comment, int id);
    }

    protected final NetworkResponseInterface networkResponseInterface;
    protected final CommentActionsInterface commentActionsInterface;
    /**
     * Taken from the item view and used for strings, preferences and image loading.
     */
    protected final Context context;
    /**
     * The adapter that updateRepliesLoader asks whether replies for a comment are already in the
     * list.
     */
    protected final CommentsAdapter parent;

    protected CommentModel commentModel;


    protected RelativeLayout rl_comment_header_container;

    protected CategoryNameView tv_category;
    protected TextView tv_video_name;

    protected CircleImageView iv_user_image;
    protected TextView tv_user_name;
    protected TextView tv_comment;

    protected Button bt_comment_action;

    protected TextView tv_load_replies;

    public CommentViewHolder(View itemView, NetworkResponseInterface networkResponseInterface,CommentActionsInterface commentActionsInterface, CommentsAdapter parent) {
        super(itemView);
        this.parent = parent;
        this.networkResponseInterface = networkResponseInterface;
        this.commentActionsInterface = commentActionsInterface;
        context = itemView.getContext();
        // findViews and setListeners are overridable calls made from the constructor. Subclass
        // overrides run before the subclass constructor body, so they must not rely on fields the
        // subclass initializes itself.
        findViews(itemView);
        setListeners();
    }

    public CommentModel getCommentModel() {
        return commentModel;
    }

    public void setCommentModel(CommentModel commentModel) {
        this.commentModel = commentModel;
    }

    protected void findViews(View v){
        rl_comment_header_container = (RelativeLayout) v.findViewById(R.id.rl_comment_header_container);
        tv_category = (CategoryNameView) v.findViewById(R.id.tv_category);
        tv_video_name = (TextView) v.findViewById(R.id.tv_video_name);
        iv_user_image = (CircleImageView) v.findViewById(R.id.iv_user_image);
        tv_user_name = (TextView) v.findViewById(R.id.tv_user_name);
        tv_comment = (TextView) v.findViewById(R.id.tv_text);
        bt_comment_action = (Button) v.findViewById(R.id.bt_comment_action);
        tv_load_replies = (TextView) v.findViewById(R.id.tv_load_replies);
        // The header stays hidden for plain comments. UserCommentViewHolder shows it again right
        // after this call.
        ViewController.setVisibility(rl_comment_header_container, View.GONE);
    }
    protected void setListeners(){
        ViewController.setClickListener(bt_comment_action, this);
        ViewController.setClickListener(tv_load_replies, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_comment_action:
                // With a null callback the button does nothing.
                if(commentActionsInterface != null){
                    // If the author matches the current user the button deletes the comment,
                    // otherwise it opens a reply. Keep this in step with updateActionButton, which
                    // sets the label by the same comparison.
                    if(commentModel.getAuthorId() == PreferencesController.getInstance(context).getUserID()){
                        commentActionsInterface.deleteComment(commentModel.getVideoId(), commentModel.getId());
                    }else{
                        commentActionsInterface.addNewReply(commentModel);
                    }
                }
                break;
            case R.id.tv_load_replies:

                if(commentActionsInterface != null){
                    commentActionsInterface.loadReplies(commentModel.getVideoId(), commentModel.getId());
                }
                break;
        }
    }

    /**
     * Fills every view from commentModel in a fixed order. Subclasses change the author line, the
     * action button and the replies link through the three protected hooks called here.
     */
    public void updateView() {
        String channelName = commentModel.getChannelTitle();
        ViewController.setText(tv_category, channelName, R.string.str_default_value_non_numeric);

        String video_name = commentModel.getVideoName();
        ViewController.setText(tv_video_name, video_name, R.string.str_default_value_non_numeric);

        if(iv_user_image != null) {
            // Avatar address is built from the author id, with Locale.ENGLISH keeping ASCII
            // digits. The analyst avatar drawable is the placeholder.
            String url = String.format(Locale.ENGLISH, "http://media.example/api/users/%d/avatar", commentModel.getAuthorId());
            MediaController.setImageThumbnail(iv_user_image, url, R.drawable.ic_analyst_avatar);
        }

        updateCommentSender();

        String commnets = commentModel.getText();
        ViewController.setText(tv_comment, commnets, R.string.str_default_value_non_numeric);

        updateActionButton();

        updateRepliesLoader();
    }
    /**
     * The load-replies link appears only for a top-level comment with a positive reply count whose
     * replies the adapter does not yet hold. For example, a count of 3 on a CommentModel that is
     * not a ReplyModel, with parent.hasReplies false, shows str_load_replies formatted with 3.
     * Every other case hides the link, so it disappears when the row is rebound after its replies
     * load.
     */
    protected void updateRepliesLoader(){
        int count = commentModel.getReplyCount();
        if(count <= 0){
            ViewController.setVisibility(tv_load_replies, View.GONE);
        }else{
            if(commentModel instanceof ReplyModel){
                ViewController.setVisibility(tv_load_replies, View.GONE);
            }else{
                if(parent.hasReplies(commentModel.getId())){
                    ViewController.setVisibility(tv_load_replies, View.GONE);
                }else{
                    ViewController.setVisibility(tv_load_replies, View.VISIBLE);
                    String loadText = context.getString(R.string.str_load_replies, count);
                    ViewController.setText(tv_load_replies, loadText, R.string.str_load_replies);
                }
            }
        }
    }

    /**
     * Hook that shows only the author's name for plain comments. ReplyViewHolder adds the name of
     * the comment replied to.
     */
    protected void updateCommentSender(){
        String user_name = commentModel.getAuthorName();
        ViewController.setText(tv_user_name, user_name, R.string.str_default_value_non_numeric);
    }

    protected void updateActionButton(){
        if(commentModel.getAuthorId() == PreferencesController.getInstance(context).getUserID()){
            ViewController.setText(bt_comment_action, R.string.str_delete);
        }else{
            ViewController.setText(bt_comment_action, R.string.str_reply);
        }
    }
}

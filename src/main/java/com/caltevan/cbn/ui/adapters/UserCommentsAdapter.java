/*
 * Builds comment rows for a CommentsAdapter. View type REPLY_VIEW gets a ReplyViewHolder on the
 * reply layout, and any other type gets a UserCommentViewHolder on the plain comment layout. The
 * constructor passes its arguments to CommentsAdapter unchanged.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.ui.adapters.viewholders.CommentViewHolder;
import com.caltevan.cbn.ui.adapters.viewholders.ReplyViewHolder;
import com.caltevan.cbn.ui.adapters.viewholders.UserCommentViewHolder;

import java.util.List;

public class UserCommentsAdapter extends CommentsAdapter {

    public UserCommentsAdapter(Context context,
                               NetworkResponseInterface networkResponseInterface,
                               CommentViewHolder.CommentActionsInterface commentActionsInterface,
                               List<CommentModel> commentList) {
        super(context, networkResponseInterface, commentActionsInterface, commentList);
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both holder kinds receive the same inherited network and comment-action callbacks and
        // this adapter.
        return REPLY_VIEW == viewType
                ? new ReplyViewHolder(mInflater.inflate(R.layout.item_comment_reply, parent, false),
                networkResponseInterface, commentActionsInterface, this)
                : new UserCommentViewHolder(mInflater.inflate(R.layout.item_comment, parent, false),
                networkResponseInterface, commentActionsInterface, this);
    }
}

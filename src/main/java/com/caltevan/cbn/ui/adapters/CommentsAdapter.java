/*
 * Shows comments and their replies from one flat list in a RecyclerView, and tells replies apart
 * by their being ReplyModel instances. getItemViewType maps each item to a comment or reply view
 * type. onCreateViewHolder then picks the matching layout and holder and gives each one the
 * network callback, the comment actions callback and this adapter. The id lookups scan that same
 * list in order and link replies to comments through getInReplyTo.
 */
package com.caltevan.cbn.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.models.ReplyModel;
import com.caltevan.cbn.ui.adapters.viewholders.CommentViewHolder;
import com.caltevan.cbn.ui.adapters.viewholders.ReplyViewHolder;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentViewHolder> {
	protected final int		 COMMENT_VIEW = 0;
	protected final int		 REPLY_VIEW = 1;

	protected final Context context;
	protected final CommentViewHolder.CommentActionsInterface commentActionsInterface;
	protected final LayoutInflater mInflater;
	protected final NetworkResponseInterface networkResponseInterface;
	protected final List<CommentModel> commentList;

	public CommentsAdapter(Context context,
	                       NetworkResponseInterface networkResponseInterface,
	                       CommentViewHolder.CommentActionsInterface commentActionsInterface,
	                       List<CommentModel> commentList) {
		super();
		this.context = context;
		this.networkResponseInterface = networkResponseInterface;
		this.commentActionsInterface = commentActionsInterface;
		this.commentList = commentList;

		mInflater = LayoutInflater.from(this.context);
	}

	/**
	 * Refills the constructor's list in place. A null argument leaves it empty, passing the same
	 * list empties it, and no notify call is made.
	 */
	public void updateCommentsList(List<? extends CommentModel> comments) {
		commentList.clear();
		if (comments != null) {
			commentList.addAll(comments);
		}
	}

	public CommentModel getItem(int position) {
		CommentModel item = null;

		if (position >= 0 && commentList != null && position < commentList.size()) {
			item = commentList.get(position);
		}

		return item;
	}

	@Override
	public long getItemId(int position) {
		return commentList.get(position).getId();
	}

	@Override
	public int getItemCount() {
		return commentList.size();
	}

	@Override
	public void onBindViewHolder(CommentViewHolder view, int position) {
		view.setCommentModel(commentList.get(position));
		view.updateView();
	}

	@Override
	public int getItemViewType(int position) {
		int viewType;

		CommentModel commentModel = getItem(position);

		// An out of range position gives a null item, which is not a ReplyModel, so it maps to
		// COMMENT_VIEW.
		if (commentModel instanceof ReplyModel) {
			viewType = REPLY_VIEW;
		} else {
			viewType = COMMENT_VIEW;
		}

		return viewType;
	}

	@Override
	public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		CommentViewHolder holder;

		// Every view type other than REPLY_VIEW gets the plain comment layout.
		if (REPLY_VIEW == viewType) {
			holder = new ReplyViewHolder(mInflater.inflate(R.layout
					.item_comment_reply,
					parent,
					false),
					networkResponseInterface,
					commentActionsInterface,
					this);
		} else {
			holder = new CommentViewHolder(mInflater.inflate(R.layout.item_comment,
					parent,
					false),
					networkResponseInterface,
					commentActionsInterface,
					this);
		}

		return holder;
	}

	/**
	 * Linear scan that returns the first item with a matching id, replies included, or null when
	 * none matches.
	 */
	public CommentModel getItemById(int itemId) {
		CommentModel commentModel = null;

		for (CommentModel model : commentList) {
			if (itemId == model.getId()) {
				commentModel = model;
				break;
			}
		}

		return commentModel;
	}

	/**
	 * Stops at the first reply whose getInReplyTo equals itemId; plain comments are never counted.
	 */
	public boolean hasReplies(int itemId) {
		boolean hasReply = false;

		for (CommentModel commentModel : commentList) {
			if (commentModel instanceof ReplyModel) {
				ReplyModel replyModel = (ReplyModel) commentModel;
				if (replyModel.getInReplyTo() == itemId) {
					hasReply = true;
					break;
				}
			}
		}

		return hasReply;
	}

	/**
	 * Collects every reply pointing at itemId in list order. The result is a new list, empty when
	 * there are none.
	 */
	public List<ReplyModel> getRepliesById(int itemId) {
		List<ReplyModel> replies = new ArrayList<>();

		for (CommentModel commentModel : commentList) {
			if (commentModel instanceof ReplyModel) {
				ReplyModel replyModel = (ReplyModel) commentModel;
				if (replyModel.getInReplyTo() == itemId) {
					replies.add(replyModel);
				}
			}
		}

		return replies;
	}

	/**
	 * Counts the items passed before the first match; with no match the count ends at the list
	 * size and becomes -1. For ids [4, 7, 9], itemId 9 gives 2, and itemId 5 gives 3, which then
	 * becomes -1.
	 */
	public int getItemPosition(int itemId) {
		int position = 0;

		for (CommentModel commentModel : commentList) {
			if (itemId == commentModel.getId()) {
				break;
			}

			position++;
		}

		if (position >= commentList.size()) {
			position = -1;
		}

		return position;
	}

}

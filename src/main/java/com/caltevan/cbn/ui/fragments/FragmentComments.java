/*
 * Shows and manages the comment thread of one video, whose id comes from the fragment arguments.
 * Each server request answers through the NetworkResponseInterface callbacks, which branch on the
 * request tag. Depending on the tag, they replace the list, append a page, splice in replies, or
 * finish a post or delete. commentsList is the list the adapter was built with, so each change to
 * it is followed by notifyDataSetChanged. The swipe refresh spinner doubles as the busy flag for
 * paging, and deleteId lets only one delete run at a time.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.CommentsController;
import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.models.CommentModel;
import com.caltevan.cbn.models.ReplyModel;
import com.caltevan.cbn.network.parsers.CommentsParser;
import com.caltevan.cbn.network.serverRequests.CommentsServerRequests;
import com.caltevan.cbn.ui.adapters.CommentsAdapter;
import com.caltevan.cbn.ui.adapters.itemDecorations.DividerItemDecoration;
import com.caltevan.cbn.ui.adapters.viewholders.CommentViewHolder;
import com.caltevan.cbn.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentComments extends BaseFragment implements
        TextView.OnEditorActionListener,
        View.OnClickListener,
        NetworkResponseInterface,
        CommentViewHolder.CommentActionsInterface, SwipeRefreshLayout.OnRefreshListener {

    private CommentsAdapter commentsAdapter;
    /**
     * Owned by this fragment and handed to the adapter. It is final so the adapter keeps pointing
     * at the same list across clears and appends.
     */
    private final List<CommentModel> commentsList = new ArrayList<>();
    private EditText et_comments;
    private View bt_add_comment;
    /**
     * Non-null while the user is replying. submitComment then posts a reply to this comment
     * instead of a new comment.
     */
    private CommentModel commentToReply;
    private SwipeRefreshLayout srl_refresh_layout;
    private RecyclerView rv_comments;
    private LinearLayoutManager layoutManager;
    /**
     * Set when a next-page request returns no comments, and cleared by a fresh first-page load.
     * While set, the scroll listener stops requesting more pages.
     */
    private boolean endOfListReached = false;

    public static final String KEY_VIDEO_ID = "key_video_id";

    /**
     * Holds the id of the comment or reply being deleted, or Constants.INVALID_ID when no delete
     * is pending. Compare-and-set on it blocks a second delete until the first one answers.
     */
    private AtomicInteger deleteId = new AtomicInteger(Constants.INVALID_ID);
    private int videoId = Constants.INVALID_ID;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_comments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so videoId is already set by the time the base class runs.
        videoId = getArguments().getInt(KEY_VIDEO_ID);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {
        super.onResume();
        activity.setupGlobalActionBar(getString(R.string.title_comments), activity.getActionBarColor());
        // Reloads the first page on every resume. A return to this screen therefore replaces the
        // list with fresh data.
        onRefresh();
    }

    @Override
    protected void findViews(View rootView) {
        et_comments = (EditText) rootView.findViewById(R.id.et_comments);
        bt_add_comment = rootView.findViewById(R.id.bt_add_comment);
        srl_refresh_layout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_layout);

        // Setup the RecyclerView
        rv_comments = (RecyclerView) rootView.findViewById(R.id.rv_comments);
        layoutManager = new LinearLayoutManager(activity);
        rv_comments.setLayoutManager(layoutManager);
        rv_comments.addItemDecoration(new DividerItemDecoration(activity.getResources().getDrawable(R.drawable.dashed_light_gray_horizontal_divider)));
        // The adapter is created once and reattached when the view is rebuilt, so the loaded
        // comments survive view recreation.
        if (commentsAdapter == null) {
            commentsAdapter = new CommentsAdapter(activity, this, this, commentsList);
            commentsAdapter.setHasStableIds(true);
        }
        rv_comments.setAdapter(commentsAdapter);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        et_comments.setOnEditorActionListener(this);
        bt_add_comment.setOnClickListener(this);
        srl_refresh_layout.setOnRefreshListener(this);
        rv_comments.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging is checked when the scroll state changes, not on every scrolled pixel.
                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                if (totalItemCount == 0) {
                    // No items to display, do nothing
                    return;
                }
                // Loads more once the last item is visible. For example, with 20 items and last
                // visible position 19, 19 >= 19 calls onLoadMore unless the end was already
                // reached.
                if (lastVisibleItem >= totalItemCount - 1 && !endOfListReached) {
                    onLoadMore();
                }
            }
        });
    }

    private String getCommentText() {
        return et_comments == null ? "" : et_comments.getText().toString();
    }

    private void submitComment() {
        ViewController.hideKeyboard(et_comments);
        // An empty comment is dropped silently. The keyboard is still hidden before that check.
        if (getCommentText().isEmpty()) return;
        disableViews();
        srl_refresh_layout.setRefreshing(true);
        if (commentToReply != null) {
            // The reply target is kept until the reply is posted, so a retry after a failure
            // is still a reply.
            CommentsServerRequests.addNewReply(activity, this, videoId, commentToReply.getId(), getCommentText());
        } else {
            CommentsController.submitComment(activity, getCommentText(), videoId, this);
        }
    }

    private void setCommentToReply(CommentModel commentModel) {
        commentToReply = commentModel;
        if (et_comments != null) {
            if (commentModel == null) {
                et_comments.setHint(R.string.str_comment_hint);
            } else {
                // The hint names the author being replied to, so the user can see the comment is
                // in reply mode.
                et_comments.setHint(res.getString(R.string.str_reply_hint, commentModel.getAuthorName()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_add_comment:
                // Logged-out users get the login alert and nothing is sent. The same rule applies
                // in onEditorAction.
                if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {
                    UserController.showLoginAlert(activity);
                } else {
                    submitComment();
                }
                break;
        }
    }

    private void notifyAdapter() {
        if (commentsAdapter != null) {
            commentsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Inserts a fetched batch of replies directly after their parent comment. Only the first reply
     * is checked, so a batch whose first reply is already shown is skipped entirely. This keeps a
     * second load of the same replies from duplicating them.
     */
    private synchronized void bindComments(List<ReplyModel> replies) {
        if (replies == null || replies.isEmpty()) {
            return;
        }
        ReplyModel reply = replies.get(0);
        int index;
        // Is the first item in the replies not in the list
        if (commentsAdapter.getItemPosition(reply.getId()) < 0) {
            // Where is the parent comment?
            index = commentsAdapter.getItemPosition(reply.getInReplyTo());
            if (index >= 0) {
                // The parent is in the list, add the replies after it
                commentsList.addAll(index + 1, replies);
            }
        }
    }

    protected void enableViews() {
        ViewController.setEnable(et_comments, true);
        ViewController.setEnable(bt_add_comment, true);
    }

    protected void disableViews() {
        ViewController.setEnable(et_comments, false);
        ViewController.setEnable(bt_add_comment, false);
    }

    @Override
    public void onSuccess(final String tag, final JSONArray response) {
        // A first-page result replaces the whole list and resets endOfListReached, so paging can
        // start again.
        if ("video_comments".equals(tag)) {
            // Initial comments
            endOfListReached = false;
            commentsList.clear();
            List<CommentModel> comments = CommentsParser.parseCommentsList(response);
            if (comments != null) {
                commentsList.addAll(comments);
            }
            notifyAdapter();
            srl_refresh_layout.setRefreshing(false);
        } else if ("video_comments_replies".equals(tag)) {
            // Replies to comment
            bindComments(CommentsParser.parseReplyList(response));
            notifyAdapter();
        } else if ("next_video_comments".equals(tag)) {
            // Next page of comment
            List<CommentModel> comments = CommentsParser.parseCommentsList(response);
            // A null or empty page marks the end of the list, and later scrolls stop requesting
            // more.
            if (comments == null || comments.size() == 0) {
                endOfListReached = true;
            } else {
                commentsList.addAll(comments);
            }
            notifyAdapter();
            srl_refresh_layout.setRefreshing(false);

        }
    }

    @Override
    public void onSuccess(final String tag, final JSONObject response) {
        if (tag.equals("add_new_comment")
                || tag.equals("add_new_reply")) {
            reportCommentingSuccess();
        }
    }

    @Override
    public void onSuccess(final String tag, final String response) {
        if (tag.equals("delete_comment")
                || tag.equals("delete_comment_reply")) {
            Utils.showToast(activity, R.string.str_comment_delete_success, true);
            // getAndSet both reads the deleted id and frees the lock for the next delete.
            finishDeleteAction(deleteId.getAndSet(Constants.INVALID_ID));
        }
    }

    @Override
    public void onError(final String tag, final int responseCode, final VolleyError error) {
        super.onError(tag, responseCode, error);
        if (tag.equals("delete_comment")
                || tag.equals("delete_comment_reply")) {
            Utils.showToast(activity, R.string.error_message, true);
            // The lock is released and no comment is removed. finishDeleteAction then re-enables
            // the views and stops the spinner.
            deleteId.set(Constants.INVALID_ID);
            finishDeleteAction(Constants.INVALID_ID);
        } else if ("video_comments".equals(tag)) {
            srl_refresh_layout.setRefreshing(false);
        } else if ("next_video_comments".equals(tag)) {
            srl_refresh_layout.setRefreshing(false);
        } else if ("add_new_comment".equals(tag)
                || "add_new_reply".equals(tag)) {
            // A response code of 0 on a post is reported as a successful post. Any other code is
            // reported as a failure.
            if (responseCode == 0) {
                reportCommentingSuccess();
            } else /* For some other error */ {
                reportCommentingError();
            }
        }
    }

    protected void reportCommentingSuccess() {
        enableViews();
        Utils.showToast(activity, R.string.str_post_comment_success, true);
        // Clears the field and leaves reply mode, then reloads the first page to show the new
        // comment.
        et_comments.setText("");
        setCommentToReply(null);
        onRefresh();
    }

    /**
     * Keeps the typed text and any reply target, so the user can send again.
     */
    protected void reportCommentingError() {
        enableViews();
        srl_refresh_layout.setRefreshing(false);
        Utils.showToast(activity, R.string.error_message, true);
    }

    protected void startDeleteAction() {
        disableViews();
        srl_refresh_layout.setRefreshing(true);
    }

    protected void finishDeleteAction(int commentId) {
        enableViews();
        srl_refresh_layout.setRefreshing(false);
        // The comment is looked up by id through the adapter and removed from the shared list. If
        // nothing matches the id, the list is left unchanged.
        CommentModel comment = commentsAdapter.getItemById(commentId);
        if (comment != null) {
            commentsList.remove(comment);
            notifyAdapter();
        }
    }

    @Override
    public void deleteComment(int videoID, int commentID) {
        // If another delete is pending the tap is ignored. The request is sent for the fragment's
        // videoId field.
        if (deleteId.compareAndSet(Constants.INVALID_ID, commentID)) {
            startDeleteAction();
            CommentsServerRequests.deleteComment(activity, this, videoId, commentID);
        }
    }

    @Override
    public void deleteReply(int videoID, int commentID, int replyID) {
        // The lock holds the reply id, so the later success removes the reply rather than its
        // parent comment.
        if (deleteId.compareAndSet(Constants.INVALID_ID, replyID)) {
            startDeleteAction();
            CommentsServerRequests.deleteReply(activity, this, videoId, commentID, replyID);
        }
    }

    @Override
    public void addNewReply(CommentModel commentModel) {
        setCommentToReply(commentModel);
        Utils.showKeyboard(activity, et_comments);
    }

    @Override
    public void loadReplies(int videoId, int commentId) {
        // Results come back under the "video_comments_replies" tag and are spliced in by
        // bindComments.
        CommentsServerRequests.replies(this, this.videoId, commentId);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            if (!PreferencesController.getInstance(activity).isUserLoggedIn()) {
                UserController.showLoginAlert(activity);
            } else {
                submitComment();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        srl_refresh_layout.setRefreshing(true);
        CommentsServerRequests.comments(this, videoId);
    }

    public void onLoadMore() {
        // The spinner state is checked and set inside one synchronized block. This makes it act as
        // the in-progress flag, so a refresh or an earlier page load blocks a new page request.
        synchronized (srl_refresh_layout) {
            // Skip if a load is already in progress
            if (srl_refresh_layout.isRefreshing()) {
                return;
            }
            srl_refresh_layout.setRefreshing(true);
        }
        int size = commentsList.size();
        if(size > 0) {
            CommentModel lastComment = commentsList.get(size - 1);
            int lastId;
            // A reply cannot serve as the paging cursor, so its parent id is used instead. If the
            // last item is a reply with inReplyTo 42, the next page is requested after id 42.
            if (lastComment instanceof ReplyModel) {
                lastId = ((ReplyModel) lastComment).getInReplyTo();
            } else {
                lastId = lastComment.getId();
            }
            CommentsServerRequests.nextComments(this, videoId, lastId);
        } else {
            // With an empty list there is no cursor, so the spinner is stopped and no request is
            // sent.
            srl_refresh_layout.setRefreshing(false);
        }
    }
}

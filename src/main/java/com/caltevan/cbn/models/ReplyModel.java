package com.caltevan.cbn.models;

/**
 * Class used to represent the comment attributes
 */
public class ReplyModel extends CommentModel {
    /**
     * Defaults to 0 when unset, unlike the -1 of getAuthorId and getVideoId.
     */
    private int    in_reply_to;

    public int getInReplyTo() { return in_reply_to; }

    public void setInReplyTo(int in_reply_to) { this.in_reply_to = in_reply_to; }
}

// Stand-in for the old Weibo share SDK's WeiboMultiMessage: the message of a post.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
}

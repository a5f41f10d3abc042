// Stand-in for the old Weibo share SDK's TextObject: the text of a post.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
}

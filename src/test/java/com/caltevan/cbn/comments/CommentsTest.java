/*
 * Runs the comment flows on video 1's comments screen, reached through CommentsScreen. The
 * server's comments on that video run from Comment 1 to Comment 12, with replies under some of
 * them. Each test reads the list through its row texts and count, and the outcome through toasts.
 * The flows cover paging, expanding replies, logging in from the alert, posting, replying and
 * deleting, plus two refusals: deleting another user's comment and sending with a stale token.
 * Tests that need a user call CommentsScreen.logIn(null) before opening the screen.
 */
package com.caltevan.cbn.comments;

import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.ui.fragments.FragmentComments;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 10, video 1's comments: first the job (its list and next page, replies, log in from the alert,
 * comment, delete), then replies, what may be deleted, and a comment the server refuses.
 */
public class CommentsTest extends AppTestCase {

    @Test
    public void commentsOfAVideo() {
        CommentsScreen c = new CommentsScreen();
        // The first page holds 10 of the 12 comments, newest first, so Comment 12 is on top.
        assertEquals(10, c.count());
        assertEquals("Comment 12 on the trade talks", c.text(0, R.id.tv_text));
        assertEquals("回复", c.text(0, R.id.bt_comment_action));
        c.scrollToEnd();
        // Scrolling to the end loads the second page of 2, leaving Comment 1 as row 11.
        waitFor(() -> c.count() == 12);
        assertEquals("Comment 1 on the trade talks", c.text(11, R.id.tv_text));

        assertEquals("查看2条回复", c.text(0, R.id.tv_load_replies));
        c.click(0, R.id.tv_load_replies);
        // Expanding inserts comment 12's two replies below it: 14 rows, with Reply 1 at row 1 and
        // row 0's "view 2 replies" link hidden.
        waitFor(() -> c.count() == 14);
        assertEquals("Reply 1", c.text(1, R.id.tv_text));
        assertEquals("li 回复 demo", c.text(1, R.id.tv_user_name));
        assertNull(c.text(0, R.id.tv_load_replies));

        c.activity.findViewById(R.id.bt_add_comment).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The login alert's positive button starts a login screen from the comments activity, and
        // the login is completed there.
        CommentsScreen.logIn(CommentsScreen.start(c.activity));

        EditText et = c.activity.findViewById(R.id.et_comments);
        et.setText("好消息");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && "好消息".equals(c.text(0, R.id.tv_text)));
        // The count is back to one page of 10 with the new comment first, so after a post the list
        // shows its first page again.
        assertEquals(10, c.count());
        assertEquals("", et.getText().toString());
        // Demo's own comment offers 删除 (delete) where others show 回复 (reply).
        assertEquals("删除", c.text(0, R.id.bt_comment_action));

        c.click(0, R.id.bt_comment_action);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, c.count());
        assertEquals("Comment 12 on the trade talks", c.text(0, R.id.tv_text));
    }

    @Test
    public void replyToAnotherThenDeleteOwnReply() {
        CommentsScreen.logIn(null);
        CommentsScreen c = new CommentsScreen();
        c.click(1, R.id.bt_comment_action);
        EditText et = c.activity.findViewById(R.id.et_comments);
        assertEquals("回复 li：", et.getHint().toString());
        et.setText("同意");
        c.activity.findViewById(R.id.bt_add_comment).performClick();
        // The reply raises li's comment to two replies, and the input's hint returns to the plain
        // "write a comment" text.
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()) && "查看2条回复".equals(c.text(1, R.id.tv_load_replies)));
        assertEquals("写评论…", et.getHint().toString());

        c.click(1, R.id.tv_load_replies);
        waitFor(() -> c.count() == 12);
        assertEquals("Reply 3", c.text(2, R.id.tv_text));
        // Reply 3's row shows no action button, while demo's own reply at row 3 offers delete.
        assertNull(c.text(2, R.id.bt_comment_action));
        assertEquals("demo 回复 li", c.text(3, R.id.tv_user_name));
        c.click(3, R.id.bt_comment_action);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, c.count());
        assertEquals("Comment 10 on the trade talks", c.text(3, R.id.tv_text));
    }

    @Test
    public void deletingAnothersCommentIsRefusedAndOwnStillDeletes() {
        CommentsScreen.logIn(null);
        CommentsScreen c = new CommentsScreen();
        // Rows offer delete for one's own comments only; a delete of li's comment 11 gets 403
        ((FragmentComments) ((FragmentActivity) c.activity).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment)).deleteComment(1, 11);
        // The server refuses the foreign delete, the generic error toast appears, and the list
        // keeps all 10 rows.
        waitFor(() -> "出错了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, c.count());
        c.click(0, R.id.bt_comment_action);
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(9, c.count());
        assertEquals("Comment 11 on the trade talks", c.text(0, R.id.tv_text));
    }

    @Test
    public void commentRefusedKeepsTextAndInputForAnotherTry() {
        CommentsScreen.logIn(null);
        PreferencesController.getInstance(RuntimeEnvironment.getApplication()).saveAccessToken("stale");
        CommentsScreen c = new CommentsScreen();
        EditText et = c.activity.findViewById(R.id.et_comments);
        c.activity.findViewById(R.id.bt_add_comment).performClick();
        assertTrue("an empty send leaves the input usable", et.isEnabled());
        et.setText("第一条");
        c.activity.findViewById(R.id.bt_add_comment).performClick();
        // The input is disabled while the send is pending. After the refusal it is enabled again
        // and the text is kept for a retry.
        assertFalse(et.isEnabled());
        waitFor(() -> "出错了，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(et.isEnabled());
        assertEquals("第一条", et.getText().toString());
        CommentsScreen.logIn(null);
        c.activity.findViewById(R.id.bt_add_comment).performClick();
        // the refresh asked for by the 401 may answer late and toast its own login
        waitFor(() -> ShadowToast.showedToast("评论成功") && "第一条".equals(c.text(0, R.id.tv_text)));
    }
}

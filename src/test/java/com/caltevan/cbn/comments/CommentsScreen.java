package com.caltevan.cbn.comments;

import static com.caltevan.cbn.AppTestCase.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.FragmentController;
import com.caltevan.cbn.search.SearchScreen;
import com.caltevan.cbn.ui.activities.DetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Video 1's comments, reached as a user does: search, the result's details, its comments button. */
final class CommentsScreen {
    final Activity activity;
    final RecyclerView list;

    CommentsScreen() {
        Activity search = SearchScreen.open().get();
        SearchScreen.submit(search, "tariff");
        RecyclerView results = search.findViewById(R.id.lv_searches_list);
        waitFor(() -> results.getChildCount() > 0);
        results.getChildAt(0).findViewById(R.id.rl_header).performClick();
        Activity details = start(search);
        details.findViewById(R.id.bt_add_comment).performClick();
        activity = start(details);
        list = activity.findViewById(R.id.rv_comments);
        waitFor(() -> count() > 0);
    }

    /** Brings up the activity that one started last. */
    static Activity start(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return Robolectric.buildActivity(DetailsActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Logs in as demo on the login screen given, or on one opened for it. */
    static void logIn(Activity login) {
        if (login == null) {
            login = Robolectric.buildActivity(DetailsActivity.class, new Intent().putExtra("fragment", "login")).setup().get();
        }
        ((EditText) login.findViewById(R.id.et_username)).setText("demo");
        ((EditText) login.findViewById(R.id.et_new_password)).setText("demo123");
        login.findViewById(R.id.bt_login).performClick();
        // done when the user centre opens (started activities are one queue: take it off)
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && FragmentController.USER_CENTRE.equals(next.getStringExtra("fragment"));
        });
    }

    int count() {
        return list.getAdapter().getItemCount();
    }

    View row(int position) {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of that view in that row, null when hidden. */
    String text(int position, int viewId) {
        View v = row(position).findViewById(viewId);
        return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : null;
    }

    void click(int position, int viewId) {
        row(position).findViewById(viewId).performClick();
    }

    /** Flings the list to its last row; the list pages when the scroll stops there. */
    void scrollToEnd() {
        row(0);
        list.smoothScrollToPosition(count() - 1);
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        } while (list.getScrollState() != RecyclerView.SCROLL_STATE_IDLE);
    }
}

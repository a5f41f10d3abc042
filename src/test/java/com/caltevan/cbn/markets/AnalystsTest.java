/*
 * Drives the Analysts tab through its three sort buttons, the subscribe flow that first sends a
 * logged-out user to the login screen, and the video detail an analyst row opens. Both tests start
 * with openAnalysts, which stores the fragment's root view and its list in the screen and rows
 * fields. The listed and row helpers and the tests then read those fields. Resuming the launcher
 * through mainController acts as a return to the tab, after which the list is expected back in the
 * hot order.
 */
package com.caltevan.cbn.markets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.caltevan.cbn.R;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.fragments.FragmentAnalyst;
import com.caltevan.cbn.ui.fragments.FragmentAnalystVideoDetail;
import com.caltevan.cbn.ui.fragments.FragmentLogin;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AnalystsTest extends MarketsTestCase {

    /**
     * Set by openAnalysts; every helper below reads these fields, so openAnalysts must run first
     * in each test.
     */
    private View screen;
    private RecyclerView rows;

    /** The Analysts tab, its hot list shown. */
    private MainActivity openAnalysts() {
        MainActivity main = launch();
        main.getActionBar().getTabAt(3).select();
        screen = screen(main, FragmentAnalyst.class);
        rows = screen.findViewById(R.id.ll_analyst_list);
        // Wang Lei heads the hot order, so this waits until the first hot load is on screen.
        waitFor(() -> listed("Wang Lei"));
        return main;
    }

    /**
     * True once the refresh spinner is off, at least two rows are laid out (so row(1) can be read)
     * and the first row's name is first. The name check tells one sort's load apart from the one
     * before it.
     */
    private boolean listed(String first) {
        return !((SwipeRefreshLayout) screen.findViewById(R.id.srl_refresh_layout)).isRefreshing()
                && rows.getChildCount() > 1 && row(0, R.id.tv_subscription_name).equals(first);
    }

    private String row(int i, int id) {
        return text(rows.getChildAt(i), id);
    }

    /**
     * Looks up the background entry the StateListDrawable would draw for the given state set and
     * returns its solid fill colour. With no states given it is the normal-state entry; with
     * state_pressed it is the pressed one. Both entries must be GradientDrawables for the cast to
     * hold.
     */
    private static int fill(View button, int... state) {
        StateListDrawable background = (StateListDrawable) button.getBackground();
        return ((GradientDrawable) background.getStateDrawable(background.findStateDrawableIndex(state))).getColor().getDefaultColor();
    }

    @Test
    public void analystsSortSubscribeAfterLoginAndOpenVideo() {
        MainActivity main = openAnalysts();
        assertEquals("Chen Jing", row(1, R.id.tv_subscription_name));
        screen.findViewById(R.id.bt_recommend).performClick();
        waitFor(() -> listed("Chen Jing"));
        screen.findViewById(R.id.bt_new).performClick();
        waitFor(() -> listed("Liu Yang"));

        rows.getChildAt(0).findViewById(R.id.bt_subscribe).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.str_not_logged_in_msg), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts the login screen in a DetailsActivity, and follow builds that
        // screen from the intent main sent.
        DetailsActivity login = follow(main);
        View form = screen(login, FragmentLogin.class);
        ((EditText) form.findViewById(R.id.et_username)).setText("demo");
        ((EditText) form.findViewById(R.id.et_new_password)).setText("demo123");
        form.findViewById(R.id.bt_login).performClick();
        // Login counts as finished once the login screen has started its next activity.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        // back on the tab, hot again: demo follows Wang Lei
        mainController.pause().resume();
        // Resuming the launcher brings the tab back on hot. The first row's button carries the
        // 取消订阅 label because demo already follows Wang Lei.
        waitFor(() -> listed("Wang Lei") && row(0, R.id.bt_subscribe).equals("取消订阅"));
        assertEquals("+ 订阅", row(1, R.id.bt_subscribe));
        // the colour of the channel of the analyst's latest video (Finance) fills the button, white when pressed
        View subscribe = rows.getChildAt(1).findViewById(R.id.bt_subscribe);
        assertEquals(Color.parseColor("#1565c0"), fill(subscribe));
        assertEquals(Color.WHITE, fill(subscribe, android.R.attr.state_pressed));
        // One tap subscribes and the next unsubscribes, and each waits for the label to flip.
        rows.getChildAt(1).findViewById(R.id.bt_subscribe).performClick();
        waitFor(() -> row(1, R.id.bt_subscribe).equals("取消订阅"));
        rows.getChildAt(1).findViewById(R.id.bt_subscribe).performClick();
        waitFor(() -> row(1, R.id.bt_subscribe).equals("+ 订阅"));

        // Tapping a row's header opens the analyst's latest video in another DetailsActivity.
        rows.getChildAt(0).findViewById(R.id.rl_header).performClick();
        View video = screen(follow(main), FragmentAnalystVideoDetail.class);
        waitFor(() -> text(video, R.id.tv_video_name).equals("Wang Lei: what the margin rules mean"));
        assertEquals("Chief Strategist", text(video, R.id.tv_subscription_info));
        assertEquals("Eastbridge Securities", text(video, R.id.tv_company_name));
    }

    @Test
    public void sortTapsWaitForTheLoadAndEveryReturnStartsOnHot() {
        MainActivity main = openAnalysts();
        int selected = Color.parseColor("#6a1b9a"), unselected = main.getColor(R.color.analysts_unactive_tab);
        // The second tap comes while the recommend load is still running and is expected to be
        // ignored. The list therefore ends in the recommend order with Chen Jing first, and only
        // the recommend button takes the selected colour.
        screen.findViewById(R.id.bt_recommend).performClick();
        screen.findViewById(R.id.bt_new).performClick();
        waitFor(() -> listed("Chen Jing"));
        assertEquals(selected, textColor(screen, R.id.bt_recommend));
        assertEquals(unselected, textColor(screen, R.id.bt_new));
        assertEquals(unselected, textColor(screen, R.id.bt_hot));

        // After a resume the sort goes back to hot, whatever was chosen before.
        mainController.pause().resume();
        waitFor(() -> listed("Wang Lei"));
        assertEquals(selected, textColor(screen, R.id.bt_hot));
        assertEquals(unselected, textColor(screen, R.id.bt_recommend));
    }
}

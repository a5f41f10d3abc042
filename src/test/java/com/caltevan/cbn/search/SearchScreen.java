/*
 * Helpers shared by the search tests: they open the search screen as the footer does, read what
 * list items and the search field show, and type and send a search.
 */
package com.caltevan.cbn.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevan.cbn.R;
import com.caltevan.cbn.ui.activities.MainActivity;
import com.caltevan.cbn.ui.activities.NoActionBarDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The search screen as the footer opens it, and a search typed and sent with the enter key. */
public final class SearchScreen {

    /**
     * Builds the launcher, taps its search button and builds the NoActionBarDetailsActivity from
     * the started intent. The controller is returned so tests can pause and resume the screen.
     */
    public static ActivityController<NoActionBarDetailsActivity> open() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fb_search).performClick();
        return Robolectric.buildActivity(NoActionBarDetailsActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    /** The text a list or grid shows at that position. */
    public static String shown(AdapterView<?> view, int position) {
        // Asks the adapter for a fresh view with nothing to reuse; the item view itself must be a
        // TextView for the cast to hold.
        return ((TextView) view.getAdapter().getView(position, null, view)).getText().toString();
    }

    public static String typed(Activity search) {
        return ((TextView) search.findViewById(R.id.et_search)).getText().toString();
    }

    public static void submit(Activity search, String text) {
        EditText et = search.findViewById(R.id.et_search);
        et.setText(text);
        // Sends both key down and key up for enter, as a real key press does.
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }
}

package com.caltevan.cbn.markets;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** Drives the app from its launcher on a tall screen, so that lists show several rows. */
@Config(qualifiers = "h1600dp")
abstract class MarketsTestCase extends AppTestCase {

    protected ActivityController<MainActivity> mainController;

    /** The launcher activity with the server's channel tabs in place. */
    protected MainActivity launch() {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        waitFor(() -> main.getActionBar().getTabCount() == 5);
        return main;
    }

    /** Runs the main looper while 100 ms pass on its clock. */
    protected static void frames() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** A finger drawn up across the view. */
    protected static void swipeUp(View view) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 30 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 150, 0));
        frames();
    }

    /** The view of the activity's fragment of that type, once it is there. */
    protected static View screen(FragmentActivity activity, Class<? extends Fragment> type) {
        waitFor(() -> fragment(activity, type) != null);
        return fragment(activity, type).getView();
    }

    protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** The views of that type under root, in layout order. */
    protected static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static int textColor(View root, int id) {
        return ((TextView) root.findViewById(id)).getCurrentTextColor();
    }

    /** Starts the activity the given one asked for. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        frames();
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    protected static DetailsActivity follow(Activity from) {
        return follow(from, DetailsActivity.class);
    }

    /** What the stand-in answers to a GET of that path. */
    protected String get(String path) throws Exception {
        try (InputStream in = new URL(server.url() + path).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}

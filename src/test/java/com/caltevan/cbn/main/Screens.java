package com.caltevan.cbn.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.network.parsers.UserParser;
import com.caltevan.cbn.ui.activities.BaseActivity;
import com.caltevan.cbn.ui.activities.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextWrapper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import backend.BackendServer;

/** Steps through the app's screens the way a user does. */
final class Screens {

    /** The launcher activity, once the server's channel list has built its tabs and pages. */
    static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.vp_fragments_pager);
        AppTestCase.waitFor(() -> main.getActionBar().getTabCount() > 1 && pager.getAdapter().getCount() == main.getActionBar().getTabCount());
        return main;
    }

    /** Selects the tab and returns the screen it shows. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T selectTab(MainActivity main, int position) {
        main.getActionBar().getTabAt(position).select();
        AppTestCase.waitFor(() -> true);
        ViewPager pager = main.findViewById(R.id.vp_fragments_pager);
        return (T) pager.getAdapter().instantiateItem(pager, position);
    }

    /** Opens the activity the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends BaseActivity> T follow(ContextWrapper from) throws ClassNotFoundException {
        ShadowContextWrapper shadow = Shadow.extract(from);
        AppTestCase.waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent intent = shadow.getNextStartedActivity();
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Scrolls the list to its end, as a user's fling that settles on the last item. */
    static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        list.smoothScrollBy(0, 1);
    }

    static Class<?> screenOf(BaseActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass();
    }

    /** Whether a shown text view under root reads text. */
    static boolean shows(View root, String text) {
        if (root instanceof TextView) {
            return root.isShown() && text.contentEquals(((TextView) root).getText());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Stores demo's session as the app's login does: a real token from the stand-in, then the user. */
    static void logInDemo(BackendServer server) throws Exception {
        PreferencesController preferences = PreferencesController.getInstance(RuntimeEnvironment.getApplication());
        UserController.processAuthResponse(new JSONObject(AppTestCase.token(server, "demo", "demo123")), preferences);
        preferences.saveUser(UserParser.parseUser(get(server.url() + "/api/me", preferences.getAccessToken())));
    }

    private static JSONObject get(String url, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestProperty("Authorization", authorization);
        try (InputStream in = connection.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}

/*
 * Base class for account tests that drive the app as a user would. Helpers start activities from
 * intents, follow the activity a screen starts next, type into and click views once they exist,
 * and wait for a toast. Flows chain these steps: profile() goes from the main screen to the user
 * centre, the login screen, a login as demo, back to the user centre and on to the profile. Other
 * helpers call the backend server over HTTP, simulate no connection, or store a logged-in user
 * without the UI. Every wait runs the main looper through waitFor.
 */
package com.caltevan.cbn.account;

import static com.caltevan.cbn.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.network.Config;
import com.caltevan.cbn.network.parsers.UserParser;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

/** The account screens, opened and filled as a user does. */
abstract class AccountTestCase extends AppTestCase {

    static AppController app() {
        return (AppController) RuntimeEnvironment.getApplication();
    }

    static PreferencesController prefs() {
        return PreferencesController.getInstance(app());
    }

    static String str(int id) {
        return app().getString(id);
    }

    /**
     * setup() takes the intent's component class through create, start and resume, with the intent
     * delivered to it.
     */
    static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    static Activity follow(Activity from) throws Exception {
        // Waits until the screen has started an activity, then consumes that start. A second
        // follow on the same screen therefore needs a second start.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** A DetailsActivity on a "fragment" extra, as UserController opens it (logged in: the profile). */
    static Activity details(String fragment) throws Exception {
        return start(new Intent(app(), DetailsActivity.class).putExtra("fragment", fragment));
    }

    static void type(Activity a, int id, String text) {
        // Waits for the field, since some views exist only after a fragment or a response has
        // arrived.
        waitFor(() -> a.findViewById(id) != null);
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Waits until the view exists and is enabled, because buttons may stay disabled until
        // input is given. Otherwise it fails after ten seconds.
        waitFor(() -> a.findViewById(id) != null && a.findViewById(id).isEnabled());
        a.findViewById(id).performClick();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static String text(Activity a, int id) {
        // Returns null when the view is absent, so a caller can tell a missing view from empty
        // text.
        return a.findViewById(id) == null ? null : ((TextView) a.findViewById(id)).getText().toString();
    }

    static void see(int message) {
        // Only the newest toast is compared. The reset afterwards keeps a later see() from
        // matching this same toast again.
        waitFor(() -> str(message).equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    static void tapAndSee(Activity a, int button, int message) {
        click(a, button);
        see(message);
    }

    static void fill(Activity a, int[] ids, String... texts) {
        // texts pairs with ids by index, so at least as many texts as ids must be given.
        for (int i = 0; i < ids.length; i++) type(a, ids[i], texts[i]);
    }

    static final int[] LOGIN = {et_username, et_new_password};
    static final int[] CHANGE_PASSWORD = {et_old_password, et_new_password, et_new_password_repeat};

    static Activity main() throws Exception {
        return start(new Intent(app(), MainActivity.class));
    }

    /** The login screen, from the user centre's header (logged out). */
    static Activity loginScreen() throws Exception {
        Activity main = main();
        // The menu item on the main screen opens the user centre. When logged out, its header name
        // opens the login screen.
        shadowOf(main).clickMenuItem(item_user);
        Activity centre = follow(main);
        click(centre, tv_user_name);
        return follow(centre);
    }

    /** Logs demo in on the login screen, then opens the profile from the user centre's header. */
    static Activity profile() throws Exception {
        Activity login = loginScreen();
        fill(login, LOGIN, "demo", "demo123");
        click(login, bt_login);
        Activity centre = follow(login);
        click(centre, tv_user_name);
        return follow(centre);
    }

    /** No connection: the app's requests go to a port of this machine where nothing listens. */
    static void offline() throws Exception {
        // Port 0 lets the system pick a free loopback port. The socket closes at the end of the
        // try, leaving nothing listening, so requests fail to connect. stopBackend clears the URL
        // after the test.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Config.HTTP_SERVER_URL = "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    /** The stand-in's answer to a GET. */
    String get(String path, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        // Error bodies are read as well, so a status of 300 or above returns the server's error
        // text instead of throwing. ISO-8859-1 maps each byte to one char.
        return new String((c.getResponseCode() < 300 ? c.getInputStream() : c.getErrorStream()).readAllBytes(), "ISO-8859-1");
    }

    boolean canLogIn(String username, String password) throws Exception {
        // Error answers also come back as text, so a refused login gives false and does not throw.
        return token(server, username, password).contains("access_token");
    }

    /** demo logged in, stored as the app stores it, with a real token. */
    JSONObject loggedIn() throws Exception {
        JSONObject auth = new JSONObject(token(server, "demo", "demo123"));
        // Stores the token answer through UserController.processAuthResponse, then saves the
        // profile fetched from /api/me with the new access token, so the preferences hold a
        // logged-in user without going through the screens.
        UserController.processAuthResponse(auth, prefs());
        prefs().saveUser(UserParser.parseUser(new JSONObject(get("/api/me", auth.getString("access_token")))));
        return auth;
    }
}

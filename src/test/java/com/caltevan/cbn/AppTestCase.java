package com.caltevan.cbn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltevan.cbn.controllers.AppController;
import com.caltevan.cbn.controllers.CurrentSession;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.network.Config;
import com.squareup.picasso.Picasso;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import backend.BackendServer;

/**
 * Runs the app on Robolectric against a fresh backend stand-in on 127.0.0.1 for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start();
        Config.HTTP_SERVER_URL = server.url();
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        Config.HTTP_SERVER_URL = null;
        // the next test's application is created (AppController.onCreate) before its @Before
        newProcess();
    }

    /** The singletons the app keeps in static fields go, as they do with its process. */
    protected static void newProcess() throws Exception {
        resetStatic(PreferencesController.class, "preference");
        resetStatic(DownloadDBHelper.class, "instance");
        resetStatic(DownloadController.class, "manager");
        CurrentSession.setMedia_players(new ArrayList<>());
        Picasso images = (Picasso) resetStatic(Picasso.class, "singleton");
        if (images != null) {
            images.shutdown();
        }
    }

    private static Object resetStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        Object was = field.get(null);
        field.set(null, null);
        return was;
    }

    /** The app's requests queued or under way whose URL passes (Volley holds one until its answer is handled). */
    public static long pending(Predicate<String> url) {
        List<String> urls = new ArrayList<>();
        AppController.getInstance().getRequestQueue().cancelAll(request -> urls.add(request.getUrl()) && false);
        return urls.stream().filter(url).count();
    }

    /** The stand-in's answer to a password login, its form posted as the app's login posts it. */
    public static String token(BackendServer server, String username, String password) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + "/oauth/v2/token").openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(("grant_type=password&username=" + username + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        return new String((http.getResponseCode() < 300 ? http.getInputStream() : http.getErrorStream()).readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Runs the main looper until the condition holds (answers from the stand-in arrive on it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}

/*
 * Sends the broadcasts that JPush and WeChat deliver to the app and checks its response: storing
 * and submitting a registration id, opening an article from a notification, returning to the main
 * screen, and registering with WeChat. Each broadcast carries the app's package name as its
 * category, and Screens.follow takes up the activity started from the application or from the
 * loader activity.
 */
package com.caltevan.cbn.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.caltevan.cbn.AppTestCase;
import com.caltevan.cbn.broadcastReceivers.AppRegister;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.ui.activities.ArticleLoaderActivity;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.ui.activities.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import cn.jpush.android.api.JPushInterface;

public class PushJobsTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void registrationIdIsStoredAndSubmitted() throws Exception {
        // Logging in first makes the registration id be submitted under demo, which is what
        // server.jpushId("demo") reads back.
        Screens.logInDemo(server);
        app.sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-42"));
        // The id is checked both on the server and in the local preferences.
        waitFor(() -> "reg-42".equals(server.jpushId("demo")));
        assertEquals("reg-42", PreferencesController.getInstance(app).getJpushId());
    }

    @Test
    public void openedNotificationOpensTheArticle() throws Exception {
        // The loader resolves article 2 and finishes once it has started the details screen, so
        // that screen is followed from the loader.
        ArticleLoaderActivity loader = Screens.follow(notification("{\"type\":\"article\",\"id\":\"2\"}"));
        waitFor(loader::isFinishing);
        DetailsActivity details = Screens.follow(loader);
        // Details opens in the "vod" fragment with the article's MediaModel as its bundle_object.
        assertEquals("vod", details.getIntent().getStringExtra("fragment"));
        assertEquals(2, ((MediaModel) details.getIntent().getSerializableExtra("bundle_object")).getId());
        waitFor(() -> Screens.shows(details.getWindow().getDecorView(), "Morning Market Brief: banks lead the rally"));
        // under a locale with digits of its own, the article's URL keeps ASCII ids
        Locale was = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        ArticleLoaderActivity another = Screens.follow(notification("{\"type\":\"article\",\"id\":\"3\"}"));
        waitFor(another::isFinishing);
        // Landing on DetailsActivity rather than MainActivity shows that article 3 was found even
        // under ar-EG.
        assertEquals(DetailsActivity.class.getName(), shadowOf(another).getNextStartedActivity().getComponent().getClassName());
        // The default locale is global, so it is put back to keep the change from reaching other
        // tests.
        Locale.setDefault(was);
    }

    @Test
    public void notificationOfUnknownArticleReturnsToMain() throws Exception {
        // An id the server does not know sends the loader to MainActivity instead of the details
        // screen.
        ArticleLoaderActivity loader = Screens.follow(notification("{\"type\":\"article\",\"id\":\"999\"}"));
        waitFor(loader::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(loader).getNextStartedActivity().getComponent().getClassName());
        // only article payloads open anything
        notification("{\"type\":\"video\",\"id\":\"2\"}");
        notification("not json");
        // Neither the video payload nor the text that is not JSON starts any activity from the
        // application.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void weChatRefreshRegistersTheApp() {
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP");
        // The WeChat refresh action must reach an AppRegister receiver.
        assertTrue(shadowOf(app).getReceiversForIntent(refresh).stream().anyMatch(r -> r instanceof AppRegister));
        app.sendBroadcast(refresh);
        // No state is asserted after sending; the test only requires the broadcast to be handled
        // without an exception.
        waitFor(() -> true);
    }

    /** JPush's broadcast when the user opens a notification with this extra. */
    private Application notification(String extra) {
        // The returned application is what Screens.follow reads the started loader activity from.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_MSG_ID, "1").putExtra(JPushInterface.EXTRA_EXTRA, extra));
        waitFor(() -> true);
        return app;
    }
}

/*
 * Walks the account screens through Robolectric against the test's HTTP server, using the server
 * and UI helpers inherited from AccountTestCase. Each test follows a user path: the login alert
 * from the main screen, registration confirmed by an SMS code, and a forgotten password reset by
 * code. It then checks what the app saved in its preferences and what the server now accepts. The
 * last three tests cover token upkeep: a refresh when the app starts close to expiry, a refresh
 * after a 401 on a screen, and the logout after a refused refresh.
 */
package com.caltevan.cbn.account;

import static com.caltevan.cbn.R.id.*;
import static com.caltevan.cbn.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.volley.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log in, register, forgotten password, token refresh. */
public class LoginTest extends AccountTestCase {

    @Test
    public void logInFromTheLoginAlert() throws Exception {
        prefs().saveJpushId("push-1");
        // A one-element array lets the listener lambda record the request, since a lambda may only
        // capture effectively final locals.
        Request<?>[] push = {null};
        // Every finished request passes through here. Only one whose URL ends in /api/me/jpush
        // replaces the stored value; any other keeps the earlier value, so later unrelated
        // requests cannot overwrite the capture.
        app().getRequestQueue().addRequestFinishedListener(r -> push[0] = r.getUrl().endsWith("/api/me/jpush") ? r : push[0]);
        Activity main = main();
        main.findViewById(fb_subs).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(str_not_logged_in_msg), shadowOf(alert).getMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity login = follow(main);
        fill(login, LOGIN, "demo", "demo123");
        tapAndSee(login, bt_login, str_login_success);
        assertEquals("demo", text(follow(login), tv_user_name));
        assertEquals("13800000000", prefs().getUser().getPhoneNumber());
        assertTrue(prefs().getTokenExpirationTime() > System.currentTimeMillis());
        waitFor(() -> push[0] != null);
        assertEquals("{\"jpush_id\":\"push-1\"}", new String(push[0].getBody()));
        // The header carries the stored access token as saved, which includes the "Bearer "
        // prefix.
        assertEquals(prefs().getAccessToken(), push[0].getHeaders().get("Authorization"));
    }

    @Test
    public void loginChecksTheFieldsThenTheCredentials() throws Exception {
        Activity login = loginScreen();
        click(login, bt_login);
        assertTrue(shown(login, tv_username_caution) && !shown(login, tv_new_password_caution));
        type(login, et_username, "demo");
        click(login, bt_login);
        assertTrue(!shown(login, tv_username_caution) && shown(login, tv_new_password_caution));
        assertEquals(str(str_caution_enter_new_password), text(login, tv_new_password_caution));
        // demo12 is one character short of demo123. The fields pass the local checks, so the
        // refusal comes from the server's credential check.
        fill(login, LOGIN, "demo", "demo12");
        tapAndSee(login, bt_login, str_wrong_credentials);
        assertTrue(login.findViewById(bt_login).isEnabled());
        assertFalse(prefs().isUserLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    static final int[] REGISTER = {et_username, et_phone, et_new_password, et_new_password_repeat};

    @Test
    public void registerConfirmWithTheSmsCodeThenLogInByItself() throws Exception {
        Activity login = loginScreen();
        click(login, bt_register);
        Activity register = follow(login);
        fill(register, REGISTER, "wang", "13700000002", "wangpass", "wangpass");
        click(register, bt_register);
        waitFor(() -> register.findViewById(et_code) != null);
        type(register, et_code, server.smsCode("13700000002"));
        click(register, bt_submit);
        // No login step is typed here: once the code is accepted, the app opens a screen with the
        // new user's name and saves the phone.
        assertEquals("wang", text(follow(register), tv_user_name));
        assertEquals("13700000002", prefs().getUser().getPhoneNumber());
    }

    @Test
    public void registerChecksTheFieldsTheServersErrorsAndTheCode() throws Exception {
        Activity register = details("registration");
        int[] cautions = {tv_username_caution, tv_phone_caution, tv_new_password_caution, tv_new_password_repeat_caution};
        int[] messages = {str_caution_enter_username, str_caution_enter_phone,
                str_caution_enter_new_password, str_caution_enter_new_password_repeast, str_caution_password_mistach};
        String[] values = {"demo", "1380000000", "abc12", "abc13"};
        for (int i = 0; i < messages.length; i++) {
            click(register, bt_register);
            // messages has five entries and cautions four. Math.min caps the index at 3, so for i
            // = 4 the mismatch message is expected under tv_new_password_repeat_caution, the same
            // view as for i = 3.
            int shown = cautions[Math.min(i, 3)];
            assertEquals(str(messages[i]), text(register, shown));
            for (int caution : cautions) assertEquals(caution == shown, shown(register, caution));
            if (i < 4) type(register, REGISTER[i], values[i]);
        }
        assertNull(server.smsCode("1380000000"));
        // With matching passwords the form reaches the server, which is expected to object to
        // three fields at once: the 10-digit phone, the taken name demo and the 5-character
        // password abc12.
        type(register, et_new_password_repeat, "abc12");
        tapAndSee(register, bt_register, error_phonenumber_too_short);
        assertEquals(str(error_username_already_in_use), text(register, tv_username_caution));
        assertEquals(str(error_password_too_short), text(register, tv_new_password_caution));
        assertFalse(shown(register, tv_phone_caution));

        fill(register, REGISTER, "wang", "13700000002", "wangpass", "wangpass");
        click(register, bt_register);
        tapAndSee(register, bt_submit, str_caution_enter_code);
        // Appending 9 gives a code one digit longer than the one issued, so it cannot match.
        type(register, et_code, server.smsCode("13700000002") + "9");
        tapAndSee(register, bt_submit, str_wrong_auth_code);
        assertFalse(canLogIn("wang", "wangpass"));
    }

    @Test
    public void setANewPasswordWithTheSmsCode() throws Exception {
        Activity login = loginScreen();
        click(login, bt_forgot_password);
        Activity forgot = follow(login);
        type(forgot, et_phone, "13800000000");
        click(forgot, bt_get_code);
        waitFor(() -> server.smsCode("13800000000") != null);
        type(forgot, et_code, server.smsCode("13800000000"));
        click(forgot, bt_next);
        fill(forgot, new int[] {et_new_password, et_new_password_repeat}, "fresh99", "fresh99");
        click(forgot, bt_done);
        Activity again = follow(forgot);
        fill(again, LOGIN, "demo", "fresh99");
        tapAndSee(again, bt_login, str_login_success);
    }

    @Test
    public void forgottenPasswordNeedsAKnownPhoneAndTheSameNewPasswordTwice() throws Exception {
        Activity forgot = details("forgot_password");
        type(forgot, et_phone, "13000000000");
        tapAndSee(forgot, bt_get_code, str_user_not_found);
        type(forgot, et_code, "123456");
        click(forgot, bt_next);
        fill(forgot, new int[] {et_new_password, et_new_password_repeat}, "fresh99", "fresh98");
        tapAndSee(forgot, bt_done, str_password_mismatch_caution);
    }

    @Test
    public void theStartRefreshesATokenThatExpiresWithin24Hours() throws Exception {
        JSONObject auth = loggedIn();
        // 23 * 3600 * 1000 ms is 82,800,000 ms, 23 hours ahead, which falls inside the 24-hour
        // window named by the test.
        prefs().saveTokenExpirationTime(System.currentTimeMillis() + 23 * 3600 * 1000L);
        newProcess();
        app().onCreate();
        // The stored token is "Bearer " followed by the raw token, so endsWith compares it with
        // the raw access_token from the first login.
        waitFor(() -> !prefs().getAccessToken().endsWith(auth.optString("access_token")));
        assertNotEquals(auth.getString("refresh_token"), prefs().getRefreshToken());
        // substring(7) drops the 7-character "Bearer " prefix before the token is used against
        // /api/me.
        assertTrue(get("/api/me", prefs().getAccessToken().substring(7)).contains("\"demo\""));
    }

    @Test
    public void aScreenThatGets401AsksForANewTokenAndCarriesOn() throws Exception {
        loggedIn();
        // The saved value reads back as "Bearer stale", as the wait below compares. The server
        // rejects it, and the profile screen must get a new token.
        prefs().saveAccessToken("stale");
        details("user_profile");
        waitFor(() -> !prefs().getAccessToken().equals("Bearer stale"));
        assertTrue(get("/api/me", prefs().getAccessToken().substring(7)).contains("\"demo\""));
    }

    @Test
    public void aRefusedRefreshLogsTheUserOut() throws Exception {
        loggedIn();
        prefs().saveRefreshToken("unknown");
        newProcess();
        app().onCreate();
        waitFor(() -> !prefs().isUserLoggedIn());
        assertEquals("Bearer ", prefs().getAccessToken());
    }
}

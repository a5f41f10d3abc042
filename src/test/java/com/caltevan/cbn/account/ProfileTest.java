/*
 * Drives the profile screen's account changes through the UI: password, phone by SMS code, date of
 * birth, sex, region, avatar, and then the logout. Each change is confirmed through the server,
 * the preferences or the screen. Failure paths are mixed into each flow: local field checks first,
 * then server refusals, then offline(), after which Config.HTTP_SERVER_URL is set back to
 * server.url() to reconnect. NATIVE graphics mode gives bitmaps real pixels, so the avatar test
 * can read a pixel of the picture shown.
 */
package com.caltevan.cbn.account;

import static com.caltevan.cbn.R.id.*;
import static com.caltevan.cbn.R.string.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.network.Config;
import com.caltevan.cbn.ui.activities.DetailsActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** Change password, change phone, the profile (real pixels: the avatar is looked at). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AccountTestCase {

    static void waitShown(Activity a, int id, String text) {
        waitFor(() -> text.equals(text(a, id)));
    }

    /**
     * source picks the dialog button: BUTTON_NEGATIVE leads to the camera and BUTTON_POSITIVE to
     * the gallery, as the later asserts show. peek waits without consuming the started intent, and
     * the get that follows takes it off the queue.
     */
    static Intent pickImage(Activity profile, int source) {
        click(profile, rl_select_image);
        ShadowAlertDialog.getLatestAlertDialog().getButton(source).performClick();
        waitFor(() -> shadowOf(profile).peekNextStartedActivityForResult() != null);
        return shadowOf(profile).getNextStartedActivityForResult().intent;
    }

    @Test
    public void changeThePasswordFromTheProfile() throws Exception {
        // li registered on this device, then logged out
        prefs().savePassword("lipass1");
        // li's password is saved and the user cleared before demo logs in. The change below
        // succeeds with demo's own old password, so lipass1 does not block it.
        prefs().cleanUpUser();
        Activity profile = profile();
        click(profile, rl_select_password);
        fill(profile, CHANGE_PASSWORD, "demo123", "fresh99", "fresh99");
        tapAndSee(profile, bt_submit, password_changes_successfull);
        waitFor(() -> profile.findViewById(bt_history) != null);
        assertTrue(canLogIn("demo", "fresh99"));
    }

    @Test
    public void changePasswordChecksTheFieldsAndTheSavedOldPassword() throws Exception {
        loggedIn();
        Activity change = details("user_profile");
        click(change, rl_select_password);
        tapAndSee(change, bt_submit, str_old_password_empty_toast);
        // nothing saved on this device: the server judges the old password
        fill(change, CHANGE_PASSWORD, "demo124", "fresh99", "fresh99");
        // With no password saved on the device, the wrong old password demo124 passes the screen
        // and is refused by the server with the generic error.
        tapAndSee(change, bt_submit, error_message);
        // saved as registering saves it: checked here first
        prefs().savePassword("demo123");
        // The same demo124 now fails against the saved password, with the old-password-mismatch
        // caution instead of the generic error.
        tapAndSee(change, bt_submit, str_old_password_mismatch_caution);
        fill(change, CHANGE_PASSWORD, "demo123", "fresh99", "fresh98");
        tapAndSee(change, bt_submit, str_password_mismatch_caution);
        fill(change, CHANGE_PASSWORD, "demo123", "demo123", "demo123");
        tapAndSee(change, bt_submit, str_password_new_old_match_caution);
        fill(change, CHANGE_PASSWORD, "demo123", "fresh99", "fresh99");
        // no connection: no answer at all is an error, not a success
        offline();
        tapAndSee(change, bt_submit, error_message);
        Config.HTTP_SERVER_URL = server.url();
        tapAndSee(change, bt_submit, password_changes_successfull);
        // the new password is the saved one now
        Activity again = details("user_profile");
        click(again, rl_select_password);
        fill(again, CHANGE_PASSWORD, "fresh99", "fresh88", "fresh88");
        tapAndSee(again, bt_submit, password_changes_successfull);
        assertTrue(canLogIn("demo", "fresh88"));
    }

    @Test
    public void changeThePhoneWithTheSmsCode() throws Exception {
        Activity profile = profile();
        waitShown(profile, tv_phone, "13800000000");
        click(profile, rl_select_phone);
        fill(profile, new int[] {et_phone, et_new_password}, "13700000005", "demo123");
        tapAndSee(profile, bt_get_code, validation_code_sent);
        type(profile, et_code, server.smsCode("13700000005"));
        tapAndSee(profile, bt_next, phone_change_success);
        waitShown(profile, tv_phone, "13700000005");
    }

    @Test
    public void changingThePhoneNeedsThePhoneThePasswordAndTheRightCode() throws Exception {
        loggedIn();
        Activity phone = details("user_profile");
        click(phone, rl_select_phone);
        tapAndSee(phone, bt_get_code, str_empty_phone);
        type(phone, et_phone, "13700000005");
        tapAndSee(phone, bt_next, str_caution_enter_code);
        type(phone, et_new_password, "demo124");
        tapAndSee(phone, bt_get_code, error_message);
        type(phone, et_new_password, "demo123");
        // no connection: no answer at all is an error, not a success
        offline();
        tapAndSee(phone, bt_get_code, error_message);
        Config.HTTP_SERVER_URL = server.url();
        tapAndSee(phone, bt_get_code, validation_code_sent);
        type(phone, et_code, server.smsCode("13700000005"));
        offline();
        tapAndSee(phone, bt_next, error_message);
        Config.HTTP_SERVER_URL = server.url();
        type(phone, et_code, server.smsCode("13700000005") + "9");
        tapAndSee(phone, bt_next, error_message);
        // After the wrong code the next button is still shown, so the screen stays on the code
        // step and the saved phone is unchanged.
        assertTrue(shown(phone, bt_next));
        assertEquals("13800000000", prefs().getUser().getPhoneNumber());
    }

    @Test
    public void editTheProfileThenLogOut() throws Exception {
        Activity profile = profile();
        waitShown(profile, tv_phone, "13800000000");
        assertEquals("1990-05-20", text(profile, tv_dob));
        assertEquals(str(str_male), text(profile, tv_sex));

        click(profile, rl_select_dob);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so (1991, 0, 5) is 5 January 1991, shown as
        // 1991-01-05.
        date.updateDate(1991, 0, 5);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        see(str_profile_updated);
        waitShown(profile, tv_dob, "1991-01-05");

        click(profile, rl_select_sex);
        // Item 1 of the sex list is the female choice checked in tv_sex below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        see(str_profile_updated);
        waitShown(profile, tv_sex, str(str_female));

        // area.plist by the pinyin of the city: 朝阳区, 成都, 东城区, ...
        click(profile, rl_select_region);
        // The wait is for more than two rows so that getChildAt(2), the third city in list order,
        // exists.
        waitFor(() -> profile.findViewById(lv_region) != null && ((ListView) profile.findViewById(lv_region)).getChildCount() > 2);
        ((ListView) profile.findViewById(lv_region)).getChildAt(2).findViewById(tv_region_name).performClick();
        waitShown(profile, tv_region, "东城区, 北京");

        // the camera, with no room on the storage for its picture: it is asked all the same
        File folder = MediaController.getOutputMediaFile(MediaController.MEDIA_TYPE_IMAGE).getParentFile();
        // Deletes the empty image folder and then its parent, and creates a plain file where that
        // parent directory was, so the picture's folder cannot be made. The && chain fails the
        // assertion if any step fails.
        assertTrue(folder.delete() && folder.getParentFile().delete() && folder.getParentFile().createNewFile());
        while (shadowOf(profile).getNextStartedActivityForResult() != null) ;
        // The loop above drains intents started earlier for a result, so pickImage returns only
        // the camera's intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, pickImage(profile, DialogInterface.BUTTON_NEGATIVE).getAction());
        // Removing the blocking file lets later camera picks create their folder.
        assertTrue(folder.getParentFile().delete());

        // the camera again, left without a picture; then the gallery's picks
        Intent camera = pickImage(profile, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(profile).receiveResult(camera, Activity.RESULT_CANCELED, null);
        // a picked file that is no picture: an error, and the app carries on
        File notes = new File(profile.getCacheDir(), "notes.txt");
        Files.writeString(notes.toPath(), "not a picture");
        // A file URI to a text file is returned as the gallery's pick, and the picture cannot be
        // decoded from it.
        shadowOf(profile).receiveResult(pickImage(profile, DialogInterface.BUTTON_POSITIVE), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        see(error_message);
        // a content URI with no file path
        Intent pick = pickImage(profile, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap face = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.RED);
        // An 8x8 all-red PNG, so any pixel of the decoded avatar can be compared with Color.RED.
        face.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The PNG bytes are registered for the content URI, so the app can read the pick through
        // the content resolver with no file path.
        shadowOf(profile.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        see(str_profile_updated);
        assertTrue(get("/api/users/1/avatar", "").startsWith("\u0089PNG"));
        // the user centre's header shows it, fetched from the stand-in
        Intent centre = new Intent(app(), DetailsActivity.class).putExtra("fragment", "usercentre").putExtra("bundle_object", "history");
        ImageView header = start(centre).findViewById(iv_user_image);
        // A red pixel at (0, 0) shows the header holds the uploaded picture.
        waitFor(() -> header.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) header.getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);

        click(profile, bt_logout);
        assertFalse(prefs().isUserLoggedIn());
        // The logout clears the login and finishes the profile activity.
        assertTrue(profile.isFinishing());
    }
}

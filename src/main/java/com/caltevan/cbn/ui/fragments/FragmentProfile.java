/*
 * Shows the signed-in user's profile and lets them change the picture, birth date and gender. It
 * also opens other screens for region, phone and password, and logs out. The views are always
 * filled from preferencesController, never from response bodies. Each resume fills them and sends
 * a "me" request, and a "me" success fills them again. Date and gender changes go through
 * updateProfile; a success shows a toast and refreshes the views, then requests "me" again. For
 * the picture, a dialog starts a gallery pick (request 1) or a camera capture whose target Uri is
 * kept in fileUri. onActivityResult turns the result into a file path and uploads it, and the
 * "upload_avatar" success refreshes the cached avatar image.
 */
package com.caltevan.cbn.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.controllers.MediaController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentProfile extends BaseFragment implements View.OnClickListener {


    private Button bt_logout;
    private RelativeLayout rl_select_image;
    private RelativeLayout rl_select_dob;
    private RelativeLayout rl_select_region;
    private RelativeLayout rl_select_sex;
    private RelativeLayout rl_select_phone;
    private RelativeLayout rl_select_password;
    /**
     * Copies of the stored profile values, overwritten on every updateProfileViews call.
     */
    private String dob = "";
    private String state = "";
    private String city = "";
    private int sex = -1;
    /**
     * Set when the camera is chosen and read back when the capture result arrives; it stays set
     * afterwards.
     */
    private Uri fileUri;
    private String phone = "";
    private TextView tv_dob;
    private TextView tv_region;
    private TextView tv_sex;
    private TextView tv_phone;
    /**
     * Set to today in showDatePicker and used only as the picker's starting date.
     */
    private int mDay = 0;
    private int mMonth = 0;
    private int mYear = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The gallery pick started in pictureSourcePickerDialog (code 1) and the camera take the
        // same path.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case MediaController.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE:
                    try {
                        // A camera result with no fileUri and no data leaves path null, and null
                        // is then passed to the upload.
                        String path = null;
                        // The camera's picture is at fileUri; a gallery pick is read from the
                        // returned data.
                        if (requestCode == MediaController.CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE && fileUri != null) {
                            path = fileUri.getPath();
                        } else if (data != null) {
                            // Resolves the picked content URI to a file path through the DATA
                            // column.
                            Cursor cursor = activity.getContentResolver().query(data.getData(), null, null, null, null);
                            try {
                                if (cursor.moveToFirst()) {
                                    int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                                    path = cursor.getString(idx);
                                }
                            } catch (Exception e) {
                                // No cursor or no data column: the picture is copied below.
                            } finally {
                                if (cursor != null)
                                    cursor.close();
                            }
                            // With no file path (no cursor, row or data column), the picture is
                            // read through the resolver into a cache file, which is uploaded.
                            if (path == null) {
                                // The fixed name makes each new pick overwrite the previous copy
                                // in the cache directory.
                                File picked = new File(activity.getCacheDir(), "avatar.png");
                                try (InputStream in = activity.getContentResolver().openInputStream(data.getData());
                                     OutputStream out = new FileOutputStream(picked)) {
                                    byte[] buffer = new byte[8192];
                                    // read returns -1 at the end of the stream, which ends the
                                    // loop; a 20000-byte image is written as 8192, 8192 and 3616
                                    // bytes.
                                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                                }
                                path = picked.getPath();
                            }
                        }
                        // Any exception while resolving, copying or starting the upload is logged
                        // here, and no toast is shown.
                        UserServerRequests.uploadProfilePicture(preferencesController, this, path);
                    } catch (Exception e) {
                        MLog.e("Image Controller Error : ", e);
                    }

                    break;
            }
        }
    }

    /**
     * The builder is shown at once and also returned; gallery is the positive button and camera
     * the negative one.
     */
    protected AlertDialog.Builder pictureSourcePickerDialog(Context context) {

        AlertDialog.Builder builderDialog = new AlertDialog.Builder(context);
        builderDialog.setTitle(R.string.str_image_selector_title).setMessage(R.string.str_image_selector_message).setPositiveButton(R.string.str_gallery, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent imageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 1 is what onActivityResult handles as a gallery pick.
                startActivityForResult(imageIntent, 1);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.str_camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The returned Uri is where the camera writes, so it must be stored before the
                // result comes back.
                fileUri = MediaController.requestPictureFromCamera(FragmentProfile.this);
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        builderDialog.show();

        return builderDialog;

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_profile;
    }

    private void updateProfileViews() {
        dob = preferencesController.getUserBirthDate();
        state = preferencesController.getUsersState();
        city = preferencesController.getUsersCity();
        sex = preferencesController.getUserGender();
        phone = preferencesController.getUsersPhone();

        ViewController.setText(tv_dob, dob, R.string.str_default_value_non_numeric);

        // An empty state shows only the city, so "Dayton" with no state gives "Dayton", and with
        // "Ohio" gives "Dayton, Ohio".
        String region;
        if (TextUtils.isEmpty(state)) {
            region = "%s";
            region = String.format(Locale.ENGLISH, region, city);

        } else {
            region = "%s, %s";
            region = String.format(Locale.ENGLISH, region, city, state);

        }
        ViewController.setText(tv_region, region, R.string.str_default_value_non_numeric);
        // Any other stored value is shown as male. The field is set to male here only, not saved
        // to preferences.
        if (sex == Constants.SET_MALE) ViewController.setText(tv_sex, R.string.str_male);
        else if (sex == Constants.SET_FEMALE) ViewController.setText(tv_sex, R.string.str_female);
        else {
            sex = Constants.SET_MALE;
            ViewController.setText(tv_sex, R.string.str_male);
        }
        ViewController.setText(tv_phone, phone, R.string.str_default_value_non_numeric);
    }

    @Override
    public void onResume() {
        // Stored values are shown first so the screen is filled before the "me" response arrives.
        updateProfileViews();
        UserServerRequests.me(this, preferencesController.getAccessToken());
        super.onResume();
        setupActionBarTitleAndColor(
                R.string.str_my_profile
                , null, res.getColor(R.color.actionbar_home_color));
        // This screen shows no options menu.
        setHasOptionsMenu(false);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        tv_dob = (TextView) rootView.findViewById(R.id.tv_dob);
        tv_region = (TextView) rootView.findViewById(R.id.tv_region);
        tv_sex = (TextView) rootView.findViewById(R.id.tv_sex);
        tv_phone = (TextView) rootView.findViewById(R.id.tv_phone);
        bt_logout = (Button) rootView.findViewById(R.id.bt_logout);

        rl_select_image = (RelativeLayout) rootView.findViewById(R.id.rl_select_image);
        rl_select_dob = (RelativeLayout) rootView.findViewById(R.id.rl_select_dob);
        rl_select_region = (RelativeLayout) rootView.findViewById(R.id.rl_select_region);
        rl_select_sex = (RelativeLayout) rootView.findViewById(R.id.rl_select_sex);
        rl_select_phone = (RelativeLayout) rootView.findViewById(R.id.rl_select_phone);
        rl_select_password = (RelativeLayout) rootView.findViewById(R.id.rl_select_password);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(bt_logout, this);
        setClickListener(rl_select_image, this);
        setClickListener(rl_select_dob, this);
        setClickListener(rl_select_region, this);
        setClickListener(rl_select_sex, this);
        setClickListener(rl_select_phone, this);
        setClickListener(rl_select_password, this);
    }

    private void showDatePicker(Context context) {
        if (context != null) {

            // Get Current Date
            final Calendar c = Calendar.getInstance();
            // The picker opens on today's date, not on the stored birth date.
            mYear = c.get(Calendar.YEAR);
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dpd = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // DatePicker months start at 0, so 1990, 4, 7 becomes "1990-05-07".
                    String birthdate = String.format(Locale.ENGLISH, "%04d-%02d-%02d", year, month + 1, day);
                    try {
                        // Each picker fills one field: the date here, the gender code in
                        // showSexPicker. The other slots get -1 or null.
                        UserServerRequests.updateProfile(FragmentProfile.this.preferencesController, FragmentProfile.this,
                                birthdate, -1, -1, -1, FragmentProfile.this.preferencesController.getAccessToken());
                    } catch (JSONException e) {
                    }
                }
            }, mYear, mMonth, mDay);
            dpd.show();
            dpd.setTitle(R.string.str_select_dob);
            dpd.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            // Tapping outside the picker closes it without sending anything.
            dpd.setCanceledOnTouchOutside(true);
        }
    }

    private void showSexPicker(Context context) {
        if (context != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.str_select_sex);
            // The order of these options sets the indexes that the click handler switches on.
            String[] options = {getString(R.string.str_male), getString(R.string.str_female)};
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    // The list index maps to the gender codes used in updateProfileViews.
                    switch (item) {
                        case 0:
                            try {
                                UserServerRequests.updateProfile(FragmentProfile.this.preferencesController, FragmentProfile.this,
                                        null, -1, -1, Constants.SET_MALE, FragmentProfile.this.preferencesController.getAccessToken());
                            } catch (JSONException e) {
                            }
                            break;
                        case 1:
                            try {
                                UserServerRequests.updateProfile(FragmentProfile.this.preferencesController, FragmentProfile.this,
                                        null, -1, -1, Constants.SET_FEMALE, FragmentProfile.this.preferencesController.getAccessToken());
                            } catch (JSONException e) {
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            // Cancel closes the dialog without sending a request.
            builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            Dialog dlg = builder.show();
            dlg.setCanceledOnTouchOutside(true);
        }
    }

    @Override
    public void onClick(View v) {
        // Region, phone and password open their own fragments, while image, date and gender use
        // dialogs in this fragment.
        switch (v.getId()) {
            case R.id.rl_select_image:
                pictureSourcePickerDialog(activity);
                break;

            case R.id.rl_select_dob:
                showDatePicker(activity);
                break;

            case R.id.rl_select_region:
                goToFragment(new FragmentSelectRegion());
                break;

            case R.id.rl_select_sex:
                showSexPicker(activity);
                break;

            case R.id.rl_select_phone:
                goToFragment(new FragmentSetPhone());
                break;

            case R.id.rl_select_password:
                goToFragment(new FragmentChangePassword());
                break;

            case R.id.bt_logout:
                // Logout clears the stored user and navigates back; no server request is made
                // here.
                preferencesController.cleanUpUser();
                activity.onBackPressed();
                break;
        }
    }


    @Override
    public void onSuccess(String tag, JSONArray response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
        // After an update, the views refresh from preferences and "me" is requested, and its
        // success refreshes them again.
        if ("update_profile".equals(tag)) {
            Utils.showToast(activity, R.string.str_profile_updated, true);
            updateProfileViews();
            UserServerRequests.me(this, preferencesController.getAccessToken());
        } else if ("me".equals(tag)) {
            updateProfileViews();
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        super.onSuccess(tag, response);
        if ("upload_avatar".equals(tag)) {
            Utils.showToast(activity, R.string.str_profile_updated, true);
            // The cached image at the avatar address, built from the stored user id, is refreshed
            // so the new picture loads instead of the old one.
            MediaController.refreshImageCache(String.format(Locale.ENGLISH, "http://media.example/api/users/%d/avatar", preferencesController.getUser().getId()));
            updateProfileViews();
        }
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // Only update and upload failures show the error toast; a failed "me" shows nothing beyond
        // the base handling.
        if ("update_profile".equals(tag)) {
            Utils.showToast(activity, R.string.error_message, true);
        } else if ("upload_avatar".equals(tag)) {
            Utils.showToast(activity, R.string.error_message, true);
        }
    }
}

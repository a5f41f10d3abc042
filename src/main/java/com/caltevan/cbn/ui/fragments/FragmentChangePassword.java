/*
 * Lets the user change their password. The submit handler checks the three fields against each
 * other and against the password saved in preferences, then sends a change request and disables
 * the form. The network callbacks match the "change_password" tag and re-enable the form. On
 * success the new password is saved to preferences, and the user goes to the user center if an
 * access token exists, otherwise to login.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;
import com.caltevan.cbn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentChangePassword extends BaseFragment implements View.OnClickListener, NetworkResponseInterface{

    private EditText et_old_password;
    private EditText et_new_password;
    private EditText et_new_password_repeat;
    /**
     * Form views bound in findViews. enableViews and disableViews toggle them together while a
     * request is pending.
     */
    private Button bt_submit;

    public FragmentChangePassword() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_change_password;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title and color are set on every resume, so they are restored when the user returns
        // to this screen.
        setupActionBarTitleAndColor(R.string.str_change_password, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        et_new_password = (EditText)rootView.findViewById(R.id.et_new_password);
        et_new_password_repeat = (EditText)rootView.findViewById(R.id.et_new_password_repeat);
        et_old_password = (EditText)rootView.findViewById(R.id.et_old_password);
        bt_submit = (Button)rootView.findViewById(R.id.bt_submit);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(bt_submit, this);
    }

    /**
     * Called from both result callbacks to undo disableViews once the change request has finished.
     */
    private void enableViews(){
        ViewController.setEnable(et_old_password, true);
        ViewController.setEnable(et_new_password, true);
        ViewController.setEnable(et_new_password_repeat, true);
        ViewController.setEnable(bt_submit, true);
    }

    /**
     * Locks the form while the request is in flight so the fields keep the submitted values and
     * the button cannot send a second request.
     */
    private void disableViews(){
        ViewController.setEnable(et_old_password, false);
        ViewController.setEnable(et_new_password, false);
        ViewController.setEnable(et_new_password_repeat, false);
        ViewController.setEnable(bt_submit, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_submit:
                String old_pasword = et_old_password.getText().toString();
                String new_pasword = et_new_password.getText().toString();
                String new_password_repeat = et_new_password_repeat.getText().toString();
                // The checks run in a fixed order and each one stops at its first failing toast.
                // The order is: empty fields, old password against the saved one, new against
                // repeat, then new against saved.
                if (StringUtils.isEmpty(old_pasword)){
                    Utils.showToast(activity, R.string.str_old_password_empty_toast, false);
                    return;
                }
                if (StringUtils.isEmpty(new_pasword)){
                    Utils.showToast(activity, R.string.str_new_password_empty_toast, false);
                    return;
                }
                if (StringUtils.isEmpty(new_password_repeat)){
                    Utils.showToast(activity, R.string.str_new_password_repeat_empty_toast, false);
                    return;
                }

                // When no password is saved locally, the old-password check is skipped and only
                // the server judges the typed old password.
                String old_saved_password = PreferencesController.getInstance(activity).getUsersPassword();
                if (StringUtils.isNotEmpty(old_saved_password) && !old_saved_password.equals(old_pasword)){
                    Utils.showToast(activity, R.string.str_old_password_mismatch_caution, false);
                    return;
                }

                if (!new_pasword.equals(new_password_repeat)){
                    Utils.showToast(activity, R.string.str_password_mismatch_caution, false);
                    return;
                }

                // Compares against the saved password rather than the typed old one. Whenever a
                // saved password exists, the two are equal by this point.
                if (old_saved_password.equals(new_pasword)){
                    Utils.showToast(activity, R.string.str_password_new_old_match_caution, false);
                    return;
                }

                try {
                    // new_password_repeat is sent, which equals new_pasword after the check above.
                    // Views are disabled only if building the request did not throw. On
                    // JSONException the form stays enabled and only a log line is written.
                    UserServerRequests.changePassword(this, preferencesController.getUserID(), old_pasword, new_password_repeat, preferencesController.getAccessToken());
                    disableViews();
                } catch (JSONException e) {
                    MLog.e("volley", e.toString());
                }

                break;
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        // Responses for other tags are ignored, so only the password change result updates the
        // form.
        if ("change_password".equals(tag)){
            Utils.showToast(activity, R.string.password_changes_successfull, true);
            // The new password is read back from the field. The field was disabled during the
            // request, so it still holds the submitted value.
            preferencesController.saveUserPassword(et_new_password.getText().toString());
            enableViews();
            // An empty access token sends the user to the login screen instead of the user center.
            if (!(preferencesController.getAccessToken().isEmpty())) {
                goToFragment(new FragmentUserCenter());
            } else {
                goToFragment(new FragmentLogin());
            }
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // Other request tags get only the base class error handling.
        if ("change_password".equals(tag)){
            Utils.showToast(activity, R.string.error_message, true);
            enableViews();
        }
    }
}

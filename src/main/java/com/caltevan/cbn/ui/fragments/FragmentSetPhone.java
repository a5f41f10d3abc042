/*
 * Changes the user's phone number in two server steps that share the same phone and password
 * fields. The code button sends the phone and password through changePhoneNumber, and the next
 * button sends the phone, the received code and the password through setNewPhoneNumber. Each
 * request goes out only after its own empty-field checks pass. All inputs are then disabled until
 * onSuccess or onError sees the response tag and enables them again. A success under
 * "set_new_contact_info" also closes the screen.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;
import com.caltevan.cbn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentSetPhone extends BaseFragment implements View.OnClickListener, NetworkResponseInterface {

    private EditText et_phone, et_code, et_new_password;

    private Button bt_get_code, bt_next;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_set_phone;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBarTitleAndColor(R.string.str_set_phone_title, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        et_code = (EditText) rootView.findViewById(R.id.et_code);
        bt_get_code = (Button) rootView.findViewById(R.id.bt_get_code);
        et_new_password = (EditText) rootView.findViewById(R.id.et_new_password);
        bt_next = (Button) rootView.findViewById(R.id.bt_next);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(bt_get_code, this);
        setClickListener(bt_next, this);
    }

    /**
     * enableViews and disableViews always switch all five inputs together, so the form is either
     * fully usable or fully locked while a request is pending.
     */
    protected void enableViews() {
        ViewController.setEnable(et_phone, true);
        ViewController.setEnable(et_code, true);
        ViewController.setEnable(bt_get_code, true);
        ViewController.setEnable(et_new_password, true);
        ViewController.setEnable(bt_next, true);
    }

    protected void disableViews() {
        ViewController.setEnable(et_phone, false);
        ViewController.setEnable(et_code, false);
        ViewController.setEnable(bt_get_code, false);
        ViewController.setEnable(et_new_password, false);
        ViewController.setEnable(bt_next, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_next:
                // Checks run in the order phone, code, password. The first empty field shows its
                // toast and ends the click without sending anything.
                String phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Utils.showToast(activity, R.string.str_empty_phone, true);
                    break;
                }

                String validation_code = et_code.getText().toString();
                if (StringUtils.isEmpty(validation_code)) {
                    Utils.showToast(activity, R.string.str_caution_enter_code, true);
                    break;
                }

                String password = et_new_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Utils.showToast(activity, R.string.str_new_password_empty_toast, true);
                    break;
                }

                try {
                    UserServerRequests.setNewPhoneNumber(this, preferencesController.getUserID(), phone, validation_code, password, preferencesController.getAccessToken());
                    // The form is locked only after the request call returns normally. If building
                    // the JSON throws, the fields stay enabled, because no callback would come to
                    // unlock them.
                    disableViews();
                } catch (JSONException e) {
                    MLog.e("volley", e.toString());
                }

                break;

            case R.id.bt_get_code:
                // phone and password were declared in the earlier case. Java keeps such a local in
                // scope for the rest of the switch but not its value, so both are assigned again
                // here.
                phone = et_phone.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    Utils.showToast(activity, R.string.str_empty_phone, true);
                    break;
                }

                // Requesting a code needs the new password as well, but not a validation code.
                password = et_new_password.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    Utils.showToast(activity, R.string.str_new_password_empty_toast, true);
                    break;
                }

                try {
                    UserServerRequests.changePhoneNumber(this, preferencesController.getUserID(), phone, password, preferencesController.getAccessToken());
                    disableViews();
                } catch (JSONException e) {
                    MLog.e("volley", e.toString());
                }


                break;
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
        // Array and plain-string responses go only to the base handler; this screen reacts to JSON
        // objects alone.
        super.onSuccess(tag, response);
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
        // The "request_set_new_contact_info" tag only confirms that a code was sent and unlocks
        // the form, so the user can enter the code and press next.
        if (tag.equals("request_set_new_contact_info")) {
            Utils.showToast(activity, R.string.validation_code_sent, true);
            enableViews();
        } else if (tag.equals("set_new_contact_info")) {
            Utils.showToast(activity, R.string.phone_change_success, true);
            enableViews();
            // The form is unlocked before leaving, in case the same fragment instance is shown
            // again.
            activity.onBackPressed();
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // Either tag gets the same generic error toast and unlocks the form so the user can retry.
        // Other tags are left to the base handler.
        if (tag.equals("request_set_new_contact_info")) {
            Utils.showToast(activity, R.string.error_message, true);
            enableViews();
        } else if (tag.equals("set_new_contact_info")) {
            Utils.showToast(activity, R.string.error_message, true);
            enableViews();
        }
    }
}

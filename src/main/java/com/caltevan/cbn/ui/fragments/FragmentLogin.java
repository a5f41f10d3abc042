/*
 * Login screen that checks the two fields and sends a login request. On success it stores the auth
 * response and then fetches the user's profile under the tag "me". Only when that second request
 * succeeds does it report success, submit the JPush id and open the user center with "history".
 * Arguments carrying auto_login true replay the stored username and password at creation. A manual
 * login disables the form, and each end of the chain re-enables it: success of "me", a JSON
 * failure, or an error on either tag.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.FragmentController;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.JPushServerRequests;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;
import com.caltevan.cbn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentLogin extends BaseFragment implements View.OnClickListener, NetworkResponseInterface {

    private EditText et_username;
    private EditText et_password;
    private TextView tv_username_caution;
    private TextView tv_password_caution;
    private Button bt_login;
    private Button bt_forgot_password;
    private Button bt_register;

    private Bundle bundle;
    /**
     * Stays false when there are no arguments, and Bundle.getBoolean also yields false when the
     * key is absent.
     */
    private boolean auto_login = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            auto_login = bundle.getBoolean("auto_login");
        }

        if (auto_login) {
            // Automatic login goes straight to the request with stored credentials and does not
            // disable the form the way a button press does.
            sendLoginRequest(preferencesController.getUserName(), preferencesController.getPassword());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_login;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);

        et_username = (EditText) rootView.findViewById(R.id.et_username);
        et_password = (EditText) rootView.findViewById(R.id.et_new_password);
        tv_username_caution = (TextView) rootView.findViewById(R.id.tv_username_caution);
        tv_password_caution = (TextView) rootView.findViewById(R.id.tv_new_password_caution);
        bt_login = (Button) rootView.findViewById(R.id.bt_login);
        bt_forgot_password = (Button) rootView.findViewById(R.id.bt_forgot_password);
        bt_register = (Button) rootView.findViewById(R.id.bt_register);
    }

    /**
     * The username is checked first, so when both fields are empty only the username caution is
     * shown; the request is sent only when both are non-empty.
     */
    private void sendLoginRequest(String username, String password) {
        if (StringUtils.isEmpty(username)) {
            ViewController.showView(tv_username_caution);
        } else if (StringUtils.isEmpty(password)) {
            ViewController.showView(tv_password_caution);
        } else {
            UserServerRequests.login(this, username, password);
        }
    }

    @Override
    public boolean goBack() {
        goToFragment(new FragmentUserCenter());
        return true;
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(bt_login, this);
        setClickListener(bt_forgot_password, this);
        setClickListener(bt_register, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBarTitleAndColor(R.string.str_login, null, res.getColor(R.color.actionbar_home_color));
    }

    protected void enableViews() {
        ViewController.setEnable(et_username, true);
        ViewController.setEnable(et_password, true);
        ViewController.setEnable(bt_login, true);
        ViewController.setEnable(bt_forgot_password, true);
        ViewController.setEnable(bt_register, true);
    }

    protected void disableViews() {
        ViewController.setEnable(et_username, false);
        ViewController.setEnable(et_password, false);
        ViewController.setEnable(bt_login, false);
        ViewController.setEnable(bt_forgot_password, false);
        ViewController.setEnable(bt_register, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_login:
                // Cautions from a previous attempt are hidden before the new values are checked,
                // so only the current failure is visible.
                ViewController.hideView(tv_username_caution);
                ViewController.hideView(tv_password_caution);
                String username = et_username.getText().toString();
                String password = et_password.getText().toString();
                sendLoginRequest(username, password);
                // only lock the form while a request is actually pending
                if (!StringUtils.isEmpty(username) && !StringUtils.isEmpty(password)) {
                    disableViews();
                }
                break;
            case R.id.bt_forgot_password:
                UserController.goToForgotPassword(activity);
                break;
            case R.id.bt_register:
                UserController.goToRegistration(activity);
                break;
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
        if ("login".equals(tag)) {
            try {
                // If the auth response cannot be processed, a JSONException skips the profile
                // request and re-enables the form with a generic error toast.
                UserController.processAuthResponse(response, preferencesController);
                // Second stage: the token just saved is used at once to fetch the profile, whose
                // reply arrives under the tag "me".
                UserServerRequests.me(this, preferencesController.getAccessToken());
            } catch (JSONException e1) {
                MLog.e("volley", e1);
                enableViews();
                Utils.showToast(activity, R.string.error_message, true);
            }

        } else if ("me".equals(tag)) {
            enableViews();
            Utils.showToast(activity, R.string.str_login_success, true);
            // This fragment is passed as the listener here too, but its replies only reach the tag
            // branches above if they carry the tag "login" or "me".
            JPushServerRequests.submitJPushId(this, preferencesController.getJpushId(), preferencesController.getAccessToken());
            FragmentController.goToUserCenterFragment(getActivity(), "history");
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        if ("login".equals(tag)) {
            enableViews();
            // A null networkResponse means no HTTP reply arrived, which gets the generic message;
            // an HTTP 400 means wrong credentials, and any other code shows the error text.
            if (error.networkResponse != null) {
                if (responseCode == 400) {
                    Utils.showToast(activity, R.string.str_wrong_credentials, true);
                } else {
                    Utils.showToast(activity, error.toString(), true);
                }
            } else {
                Utils.showToast(activity, R.string.error_message, true);
            }
        } else if ("me".equals(tag)) {
            // The login itself succeeded, but a failed profile fetch still counts as a failed
            // login for the user.
            enableViews();
            Utils.showToast(activity, R.string.error_message, true);
        }
    }
}

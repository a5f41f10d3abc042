/*
 * Last step of a password reset: it takes the user id and the validation code from the fragment
 * arguments and checks the two new password fields. If they pass, it sends resetPassword. A
 * success under the tag "reset_password" sends the user to the login screen.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.UserController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.MLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewPassword extends BaseFragment implements View.OnClickListener, NetworkResponseInterface {

    private EditText et_new_password;
    private EditText et_new_password_repeat;
    private Button bt_done;

    private Bundle bundle;
    /**
     * Stays INVALID_ID without arguments; with arguments but no "id" key, Bundle.getInt yields 0
     * and getString yields null for the code.
     */
    private int userId = Constants.INVALID_ID;
    private String validation_code = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = getArguments();
        if (bundle != null) {
            userId = bundle.getInt("id");
            validation_code = bundle.getString("validation_code");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_new_password;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        et_new_password = (EditText) rootView.findViewById(R.id.et_new_password);
        et_new_password_repeat = (EditText) rootView.findViewById(R.id.et_new_password_repeat);
        bt_done = (Button) rootView.findViewById(R.id.bt_done);
    }

    @Override
    protected void setListeners() {
        // Replaces the base listener setup without calling super, and only bt_done gets this
        // fragment as its click listener.
        setClickListener(bt_done, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_back:
                goToFragment(new FragmentForgotPassword());
                break;
            case R.id.bt_done:
                String new_pasword = et_new_password.getText().toString();
                String new_password_repeat = et_new_password_repeat.getText().toString();
                // Checked in order (first field empty, repeat empty, then mismatch), so exactly
                // one toast explains the first failing rule.
                if (new_pasword.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.str_new_password_empty_toast), Toast.LENGTH_SHORT).show();
                } else if (new_password_repeat.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.str_new_password_repeat_empty_toast), Toast.LENGTH_SHORT).show();
                } else if (!new_pasword.equals(new_password_repeat)) {
                    Toast.makeText(getActivity(), getString(R.string.str_password_mismatch_caution), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // The repeat value is sent, which equals the first field at this point; a
                        // JSONException while building the request is only logged, with no message
                        // to the user.
                        UserServerRequests.resetPassword(this, userId, new_password_repeat, validation_code);
                    } catch (JSONException e) {
                        MLog.e("volley", e.toString());
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(String tag, JSONArray response) {
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        // Replies under any other tag are ignored.
        if (tag.equals("reset_password")) {
            UserController.goToLogin(activity);
        }
    }

    @Override
    public void onSuccess(String tag, String response) {

    }
    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        // Errors are only passed on to the base class, and this screen adds no feedback of its
        // own.
        super.onError(tag, responseCode, error);
    }
}

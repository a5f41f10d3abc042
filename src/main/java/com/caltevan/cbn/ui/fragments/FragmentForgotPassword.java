/*
 * The first step of password recovery. The phone number is sent to the server, which answers with
 * an account id. The typed validation code is then passed with that id to FragmentNewPassword. The
 * id is kept in a field between the two button presses. The form is disabled while the code
 * request runs and re-enabled by either callback for the "forgot_password" tag.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.Constants;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.StringUtils;
import com.caltevan.cbn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentForgotPassword extends BaseFragment implements View.OnClickListener, NetworkResponseInterface{

    private EditText et_phone;
    private EditText et_code;
    private Button bt_get_code;
    private Button bt_next;
    /**
     * The phone number last sent with a code request.
     */
    private String idString = "";
    /**
     * The account id taken from the "forgot_password" response. It stays Constants.INVALID_ID
     * until a response arrives.
     */
    private int id = Constants.INVALID_ID;
    private String validation_code = "";

    public FragmentForgotPassword(){}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBarTitleAndColor(R.string.str_forgot_password_title, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgot_password;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        et_phone = (EditText)rootView.findViewById(R.id.et_phone);
        et_code = (EditText)rootView.findViewById(R.id.et_code);
        bt_get_code = (Button)rootView.findViewById(R.id.bt_get_code);
        bt_next = (Button)rootView.findViewById(R.id.bt_next);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(bt_get_code, this);
        setClickListener(bt_next, this);
    }

    protected void enableViews() {
        ViewController.setEnable(et_phone, true);
        ViewController.setEnable(et_code, true);
        ViewController.setEnable(bt_get_code, true);
        ViewController.setEnable(bt_next, true);
    }

    protected void disableViews() {
        ViewController.setEnable(et_phone, false);
        ViewController.setEnable(et_code, false);
        ViewController.setEnable(bt_get_code, false);
        ViewController.setEnable(bt_next, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_get_code:
                // The phone text is stored before the empty check, so idString can hold an empty
                // string after a rejected press.
                idString = et_phone.getText().toString();
                if(StringUtils.isEmpty(et_phone.getText().toString())) {
                    Utils.showToast(activity, R.string.str_caution_enter_phone, true);
                } else {
                    try {
                        UserServerRequests.forgotPassword(this, idString);
                        // The form is disabled only when the request was built without a
                        // JSONException.
                        disableViews();
                    } catch (JSONException e) {
                        MLog.e("volley", e.toString());
                    }
                }
                break;
            case R.id.bt_next:
                // The code is only checked for being non-empty here.
                validation_code = et_code.getText().toString();
                if (StringUtils.isEmpty(validation_code)){
                    Utils.showToast(activity, R.string.str_caution_enter_code, true);
                } else {
                    Bundle bundle = new Bundle();
                    // The id is whatever the last successful code request returned. Before any
                    // response it is Constants.INVALID_ID.
                    bundle.putInt("id", id);
                    bundle.putString("validation_code", validation_code);
                    FragmentNewPassword fragment = new FragmentNewPassword();
                    fragment.setArguments(bundle);
                    goToFragment(fragment);
                }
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
        if (tag.equals("forgot_password")) {
            enableViews();
            // The response id is stored for the later press of the next button.
            id = JsonUtils.getInt(response, "id");
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        if ("forgot_password".equals(tag)){
            // Any failure of the code request is shown as a user-not-found message, whatever the
            // response code.
            Utils.showToast(activity, R.string.str_user_not_found, true);
            enableViews();
        }
    }
}

/*
 * Second registration step: sends the confirmation code the user enters, together with the user id
 * passed from FragmentRegister, through UserServerRequests.registerAuthentication. The submit
 * click disables the inputs until a reply tagged "registerAuth" arrives. A string reply shows a
 * success toast and opens FragmentLogin with auto_login set to true. An error reply re-enables the
 * inputs and shows a toast.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentRegisterAuth extends BaseFragment implements NetworkResponseInterface, View.OnClickListener {

    private Button bt_submit;
    private EditText et_code;

    private int userId;

    @Override
    public void onCreate(Bundle savedInstanceData) {
        super.onCreate(savedInstanceData);
        // Reads the user_id argument that FragmentRegister puts in the Bundle; Bundle.getInt gives
        // 0 when the key is absent.
        userId = getArguments().getInt("user_id");
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_confirmation;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupActionBarTitleAndColor(R.string.str_auth, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }


    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);

        bt_submit = (Button) rootView.findViewById(R.id.bt_submit);
        et_code = (EditText) rootView.findViewById(R.id.et_code);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        setClickListener(bt_submit, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_submit:
                String code = et_code.getText().toString();
                // An empty code is caught locally with a short toast, and nothing is sent.
                if(TextUtils.isEmpty(code)) {
                    Toast.makeText(getActivity(), R.string.str_caution_enter_code, Toast.LENGTH_SHORT).show();
                } else {
                    // Inputs are disabled only after the request is sent and re-enabled only by
                    // onError; on success the fragment is replaced instead.
                    UserServerRequests.registerAuthentication(this, userId, code);
                    disableViews();
                }
                break;
        }
    }

    protected void enableViews() {
        ViewController.setEnable(et_code, true);
        ViewController.setEnable(bt_submit, true);
    }

    protected void disableViews() {
        ViewController.setEnable(et_code, false);
        ViewController.setEnable(bt_submit, false);
    }

    /**
     * None of the three onSuccess overrides call the base implementation; the registerAuth success
     * reply arrives through the String variant, so object and array replies are ignored.
     */
    @Override
    public void onSuccess(String tag, JSONArray response) {

    }

    @Override
    public void onSuccess(String tag, JSONObject response) {

    }

    @Override
    public void onSuccess(String tag, String response) {
        if("registerAuth".equals(tag)){
            Utils.showToast(activity, R.string.str_auth_code_success, true);

            FragmentLogin fragment = new FragmentLogin();
            Bundle bundle = new Bundle();
            bundle.putBoolean("auto_login", true);
            fragment.setArguments(bundle);

            goToFragment(fragment);

        }
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        if("registerAuth".equals(tag)){
            enableViews();
            // A null networkResponse means no HTTP reply arrived and gives the generic error; any
            // HTTP error reply, whatever its status or body, is reported as a wrong code.
            if(error.networkResponse == null){
                Utils.showToast(activity, R.string.error_message, true);
            }else{
                Utils.showToast(activity, R.string.str_wrong_auth_code, true);
            }
        }
    }
}

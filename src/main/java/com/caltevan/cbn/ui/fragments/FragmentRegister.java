/*
 * Collects a username, phone and repeated password, checks them locally, then sends them to the
 * server through UserServerRequests.register. A click on the register button clears old cautions.
 * It then either shows one local caution or sends the request and disables the inputs until a
 * reply arrives. Replies come back through the NetworkResponseInterface callbacks under the tag
 * "register". A JSON object carrying an id stores the phone and password and moves on to
 * FragmentRegisterAuth. An error reply is turned into per-field cautions or toasts by
 * reportRegistrationError, using the private enum to map server message keys to outcomes.
 */
package com.caltevan.cbn.ui.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NetworkResponseInterface;
import com.caltevan.cbn.controllers.ViewController;
import com.caltevan.cbn.network.serverRequests.UserServerRequests;
import com.caltevan.cbn.utils.JsonUtils;
import com.caltevan.cbn.utils.MLog;
import com.caltevan.cbn.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRegister extends BaseFragment implements View.OnClickListener, NetworkResponseInterface {

    private EditText et_username;
    private TextView tv_username_caution;

    private EditText et_phone;
    private TextView tv_phone_caution;

    private EditText et_new_password;
    private TextView tv_new_password_caution;

    private EditText et_new_password_repeat;
    private TextView tv_new_password_repeat_caution;

    /**
     * Kept as a plain View because the code only enables, disables and listens to it.
     */
    private View bt_register;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the title and colour are set again whenever this fragment comes
        // back to the front.
        setupActionBarTitleAndColor(R.string.str_register, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }


    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);

        et_username = (EditText) rootView.findViewById(R.id.et_username);
        tv_username_caution = (TextView) rootView.findViewById(R.id.tv_username_caution);

        et_phone = (EditText) rootView.findViewById(R.id.et_phone);
        tv_phone_caution = (TextView) rootView.findViewById(R.id.tv_phone_caution);

        et_new_password = (EditText) rootView.findViewById(R.id.et_new_password);
        tv_new_password_caution = (TextView) rootView.findViewById(R.id.tv_new_password_caution);

        et_new_password_repeat = (EditText) rootView.findViewById(R.id.et_new_password_repeat);
        tv_new_password_repeat_caution = (TextView) rootView.findViewById(R.id.tv_new_password_repeat_caution);

        bt_register = rootView.findViewById(R.id.bt_register);
    }

    @Override
    protected void setListeners() {
        super.setListeners();

        // Only the register button gets a listener; onClick dispatches on the clicked view's id.
        setClickListener(bt_register, this);
    }

    /**
     * Called at the start of each register click so cautions left from an earlier attempt, local
     * or from the server, do not linger next to new ones.
     */
    private void hideCautions() {
        ViewController.setVisibility(tv_username_caution, View.GONE);
        ViewController.setVisibility(tv_phone_caution, View.GONE);
        ViewController.setVisibility(tv_new_password_caution, View.GONE);
        ViewController.setVisibility(tv_new_password_repeat_caution, View.GONE);
    }

    /**
     * Re-enables every input after a server reply, success or error; pairs with disableViews,
     * which runs when the request is sent.
     */
    protected void enableViews() {
        ViewController.setEnable(et_username, true);
        ViewController.setEnable(et_phone, true);
        ViewController.setEnable(et_new_password, true);
        ViewController.setEnable(et_new_password_repeat, true);
        ViewController.setEnable(bt_register, true);
    }

    /**
     * Called once the register request is out, so the form cannot be edited or submitted again
     * while the reply is pending.
     */
    protected void disableViews() {
        ViewController.setEnable(et_username, false);
        ViewController.setEnable(et_phone, false);
        ViewController.setEnable(et_new_password, false);
        ViewController.setEnable(et_new_password_repeat, false);
        ViewController.setEnable(bt_register, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_register:
                hideCautions();

                String username = et_username.getText().toString();
                String phone = et_phone.getText().toString();
                String newPassword = et_new_password.getText().toString();
                String newPasswordRepeat = et_new_password_repeat.getText().toString();

                // Checks run in field order and stop at the first failure, so at most one caution
                // shows per click; e.g. an empty username together with an empty phone shows only
                // the username caution.
                if (TextUtils.isEmpty(username)) {
                    ViewController.setVisibility(tv_username_caution, View.VISIBLE);
                    ViewController.setText(tv_username_caution, R.string.str_caution_enter_username);
                } else if (TextUtils.isEmpty(phone)) {
                    ViewController.setVisibility(tv_phone_caution, View.VISIBLE);
                    ViewController.setText(tv_phone_caution, R.string.str_caution_enter_phone);
                } else if (TextUtils.isEmpty(newPassword)) {
                    ViewController.setVisibility(tv_new_password_caution, View.VISIBLE);
                    ViewController.setText(tv_new_password_caution, R.string.str_caution_enter_new_password);
                } else if (TextUtils.isEmpty(newPasswordRepeat)) {
                    ViewController.setVisibility(tv_new_password_repeat_caution, View.VISIBLE);
                    ViewController.setText(tv_new_password_repeat_caution, R.string.str_caution_enter_new_password_repeast);
                } else if (!newPassword.equals(newPasswordRepeat)) {
                    ViewController.setVisibility(tv_new_password_repeat_caution, View.VISIBLE);
                    ViewController.setText(tv_new_password_repeat_caution, R.string.str_caution_password_mistach);
                } else {
                    // disableViews runs only after register returns without throwing, so a
                    // JSONException while building the request leaves the form enabled and only
                    // logs the message.
                    try {
                        UserServerRequests.register(this, username, phone, newPassword);
                        disableViews();
                    } catch (JSONException e) {
                        MLog.e("volley", e.getMessage());
                    }
                }
                break;
        }
    }

    /**
     * Array and plain string replies play no part in registration and get only the base handling.
     */
    @Override
    public void onSuccess(String tag, JSONArray response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
        // Only the register tag is acted on; any other tag reaching this fragment gets just the
        // base call above.
        if (tag.equals("register")) {
            try {
                // The entered phone text is stored through saveUserName and the new password
                // through savePassword before the confirmation step opens.
                preferencesController.saveUserName(et_phone.getText().toString());
                preferencesController.savePassword(et_new_password.getText().toString());

                FragmentRegisterAuth fragment = new FragmentRegisterAuth();

                Bundle bundle = new Bundle();
                // getInt throws JSONException when the reply has no usable id, which lands in the
                // catch and reports a generic error instead of navigating. The id becomes the
                // user_id argument that FragmentRegisterAuth reads in onCreate.
                bundle.putInt("user_id", response.getInt("id"));
                fragment.setArguments(bundle);

                // Navigation is requested before reportRegistrationSuccess, which then only
                // re-enables this fragment's inputs.
                goToFragment(fragment);
                reportRegistrationSuccess();
            } catch (JSONException e) {
                MLog.e("volley", e);
                reportRegistrationError(null);
            }
        }
    }

    @Override
    public void onSuccess(String tag, String response) {
        super.onSuccess(tag, response);
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        // networkResponse is null when no HTTP reply came back, and reportRegistrationError turns
        // that case into the generic toast.
        if (tag.equals("register")) {
            reportRegistrationError(error.networkResponse);
        }
    }

    protected void reportRegistrationSuccess() {
        enableViews();
    }

    /**
     * Expects the error body to be a JSON array of objects that each carry a message key; e.g.
     * [{"message":"fos_user.username.short"}] shows the username-too-short caution. Entries are
     * handled in turn, so several fields can show cautions at once, and a later entry for the same
     * field replaces the earlier text.
     */
    protected void reportRegistrationError(NetworkResponse networkResponse) {
        enableViews();
        if (networkResponse == null) {
            Utils.showToast(activity, R.string.error_message, true);
        } else {
            try {
                // new String(byte[]) decodes the body with the platform default charset.
                String json = new String(networkResponse.data);
                JSONArray jsonArray = new JSONArray(json);

                for (int i = 0; i < jsonArray.length(); i++) {
                    String message = JsonUtils.getString(jsonArray.getJSONObject(i), "message");
                    RegistrationErrors error = RegistrationErrors.getValue(message);
                    // Email errors are shown under the phone field, while phone-number errors use
                    // toasts instead of a field caution; an unrecognised message resolves to
                    // MissingPhoneAndEmail and shows that caution under the phone field.
                    switch (error) {
                        case EmailAlreadyInUse:
                            ViewController.setVisibility(tv_phone_caution, View.VISIBLE);
                            ViewController.setText(tv_phone_caution, R.string.error_email_already_in_use);
                            break;
                        case EmailTooLong:
                            ViewController.setVisibility(tv_phone_caution, View.VISIBLE);
                            ViewController.setText(tv_phone_caution, R.string.error_email_too_long);
                            break;
                        case EmailTooShort:
                            ViewController.setVisibility(tv_phone_caution, View.VISIBLE);
                            ViewController.setText(tv_phone_caution, R.string.error_email_too_short);
                            break;
                        case MissingPassword:
                            ViewController.setVisibility(tv_new_password_caution, View.VISIBLE);
                            ViewController.setText(tv_new_password_caution, R.string.error_missing_password);
                            break;
                        case MissingPhoneAndEmail:
                            ViewController.setVisibility(tv_phone_caution, View.VISIBLE);
                            ViewController.setText(tv_phone_caution, R.string.error_missing_phone_and_email);
                            break;
                        case PasswordTooShort:
                            ViewController.setVisibility(tv_new_password_caution, View.VISIBLE);
                            ViewController.setText(tv_new_password_caution, R.string.error_password_too_short);
                            break;
                        case PhoneNumberAlreadyInUse:
                            Utils.showToast(activity, R.string.error_phonenumber_already_in_use, true);
                            break;
                        case PhoneNumberHasSpaces:
                            Utils.showToast(activity, R.string.error_phonenumber_has_spaces, true);
                            break;
                        case PhoneNumberTooLong:
                            Utils.showToast(activity, R.string.error_phonenumber_too_long, true);
                            break;
                        case PhoneNumberTooShort:
                            Utils.showToast(activity, R.string.error_phonenumber_too_short, true);
                            break;
                        case PhoneNumberWrongFormat:
                            Utils.showToast(activity, R.string.error_phonenumber_wrong_format, true);
                            break;
                        case UsernameAlreadyInUse:
                            ViewController.setVisibility(tv_username_caution, View.VISIBLE);
                            ViewController.setText(tv_username_caution, R.string.error_username_already_in_use);
                            break;
                        case UsernameTooLong:
                            ViewController.setVisibility(tv_username_caution, View.VISIBLE);
                            ViewController.setText(tv_username_caution, R.string.error_username_too_long);
                            break;
                        case UsernameTooShort:
                            ViewController.setVisibility(tv_username_caution, View.VISIBLE);
                            ViewController.setText(tv_username_caution, R.string.error_username_too_short);
                            break;
                    }
                }
            } catch (Exception e) {
                Utils.showToast(activity, R.string.error_message, true);
            }
        }
    }

    /**
     * Each constant holds the server message key it stands for, which getValue matches against.
     */
    private enum RegistrationErrors {
        MissingPhoneAndEmail("bst.phone_and_phone.missing"),
        EmailAlreadyInUse("fos_user.email.already_used"),
        UsernameAlreadyInUse("fos_user.username.already_used"),
        PhoneNumberAlreadyInUse("bst.phonenumber.already_used"),
        EmailTooShort("fos_user.email.short"),
        EmailTooLong("fos_user.email.long"),
        UsernameTooShort("fos_user.username.short"),
        UsernameTooLong("fos_user.username.long"),
        PhoneNumberTooShort("bst.phonenumber.short"),
        PhoneNumberTooLong("bst.phonenumber.long"),
        PhoneNumberHasSpaces("bst.phonenumber.space"),
        PhoneNumberWrongFormat("bst.phonenumber.format"),
        MissingPassword("fos_user.password.blank"),
        PasswordTooShort("fos_user.password.short");

        private String value;

        RegistrationErrors(String value) {
            this.value = value;
        }

        /**
         * Takes a String, so it overloads rather than overrides Object.equals; the comparison
         * ignores case, and a null message matches no constant.
         */
        public boolean equals(String value) {
            return this.value.equalsIgnoreCase(value);
        }

        // Unknown messages fall back to MissingPhoneAndEmail
        public static RegistrationErrors getValue(String value) {
            // Tests the keys in declaration order and returns the first match; e.g.
            // "BST.PHONENUMBER.SPACE" matches case-insensitively and returns PhoneNumberHasSpaces.
            return MissingPhoneAndEmail.equals(value) ? MissingPhoneAndEmail
                    : EmailAlreadyInUse.equals(value) ? EmailAlreadyInUse
                    : UsernameAlreadyInUse.equals(value) ? UsernameAlreadyInUse
                    : PhoneNumberAlreadyInUse.equals(value) ? PhoneNumberAlreadyInUse
                    : EmailTooShort.equals(value) ? EmailTooShort
                    : EmailTooLong.equals(value) ? EmailTooLong
                    : UsernameTooShort.equals(value) ? UsernameTooShort
                    : UsernameTooLong.equals(value) ? UsernameTooLong
                    : PhoneNumberTooShort.equals(value) ? PhoneNumberTooShort
                    : PhoneNumberTooLong.equals(value) ? PhoneNumberTooLong
                    : PhoneNumberHasSpaces.equals(value) ? PhoneNumberHasSpaces
                    : PhoneNumberWrongFormat.equals(value) ? PhoneNumberWrongFormat
                    : MissingPassword.equals(value) ? MissingPassword
                    : PasswordTooShort.equals(value) ? PasswordTooShort
                    : MissingPhoneAndEmail;
        }
    }
}

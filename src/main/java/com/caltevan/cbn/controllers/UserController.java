package com.caltevan.cbn.controllers;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.caltevan.cbn.R;
import com.caltevan.cbn.ui.activities.DetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Functions:
 * <b>goToLogin</b><br>Takes you to the login screen from anywhere in the app
 * <b>goToRegistration</b><br>Takes you to the registration screen from anywhere in the app
 * <b>goToForgotPassword</b><br>Takes you to the forgot password screen from anywhere in the app
 * <b>goToProfile</b><br>Takes you to the user profile screen from anywhere in the app
 * <b>showLoginAlert</b><br>shows an alert asking the user if they want to log in
 * <b>processAuthResponse</b><br>used whenever a user needs to be logged in (login and registration)
 */
public class UserController {
    /** Utility function to view the Login screen
     *
     * @param context The current context
     */
    public static void goToLogin(Context context) {
        // All four navigation helpers open DetailsActivity; only the "fragment" extra tells them
        // apart, so these values must stay matched to the ones that activity reads.
        Intent intentLogin = new Intent(context, DetailsActivity.class);
        intentLogin.putExtra("fragment", "login");
        context.startActivity(intentLogin);
    }

    /** Utility function to view the Registration screen
     *
     * @param context The current context
     */
    public static void goToRegistration(Context context) {
        Intent intentRegistration = new Intent(context, DetailsActivity.class);
        intentRegistration.putExtra("fragment", "registration");
        context.startActivity(intentRegistration);
    }

    /** Utility function to view the Forgot Password screen
     *
     * @param context The current context
     */
    public static void goToForgotPassword(Context context) {
        Intent intentForgotPassword = new Intent(context, DetailsActivity.class);
        intentForgotPassword.putExtra("fragment", "forgot_password");
        context.startActivity(intentForgotPassword);
    }

    /** Utility function to view the User Profile screen
     *
     * @param context The current context
     */
    public static void goToProfile(Context context) {
        Intent intentProfile = new Intent(context, DetailsActivity.class);
        intentProfile.putExtra("fragment", "user_profile");
        context.startActivity(intentProfile);
    }

    /** Utility function for showing a modal alert asking if you want to log in
     *
     * @param context The current context
     */
    public static void showLoginAlert(final Context context) {
        // A null context shows nothing. The positive button opens the login screen; the negative
        // one only dismisses the dialog.
        if(context != null){
            // Anonymous listener for the case when they want to log in...
            DialogInterface.OnClickListener doWantToLogin = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    UserController.goToLogin(context);
                }
            };

            // Anonymous listener for the case when they do not want to log in...
            DialogInterface.OnClickListener doNotWantToLogin = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            };

            // Show the alert
            new AlertDialog.Builder(context).setMessage(R.string.str_not_logged_in_msg)
                    .setPositiveButton(R.string.str_login, doWantToLogin)
                    .setNegativeButton(R.string.str_cancel, doNotWantToLogin)
                    .setIcon(android.R.drawable.ic_dialog_alert).show();
        }
    }

    /** Takes a login or registration response and saves the tokens so that the app
     *  knows we are logged in
     *
     * @param data JSON data returned from the server
     * @param preferencesController Controller for saving the data from the server
     * @throws JSONException
     */
    public static void processAuthResponse(JSONObject data, PreferencesController preferencesController) throws JSONException {

        // getString and getLong throw JSONException on a missing key. All three values are read
        // before anything is saved, so an incomplete response leaves the stored tokens unchanged.
        final String accessToken = data.getString("access_token");
        final String refreshToken = data.getString("refresh_token");
        // expires_in is seconds, so we need it in milliseconds
        final Long expirationTime = System.currentTimeMillis() + (1000L * data.getLong("expires_in"));

        // The saved expiry is an absolute time in epoch milliseconds: expires_in 3600 received at
        // time T is stored as T + 3,600,000.
        preferencesController.saveAccessToken(accessToken);
        preferencesController.saveRefreshToken(refreshToken);
        preferencesController.saveTokenExpirationTime(expirationTime);
    }

}

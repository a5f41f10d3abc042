/*
 * Runs the settings screen. It has two switches stored in preferences, where the notifications one
 * also stops or resumes JPush delivery. It has a clear-cache dialog that deletes downloads, search
 * and video history, and user preferences, a feedback e-mail chooser, and a link to the about
 * screen. onCreate sends a latest-version request, and onSuccess answers its "get_latest_version"
 * response with a dialog. That dialog either offers to download the update or states that none is
 * available. The switches take their shown state from preferences in every onResume.
 */
package com.caltevan.cbn.ui.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ShareCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.controllers.VersionController;
import com.caltevan.cbn.db.DownloadDBHelper;
import com.caltevan.cbn.db.SearchDBHelper;
import com.caltevan.cbn.db.VideoHistoryDBHelper;
import com.caltevan.cbn.models.DownloadMediaModel;
import com.caltevan.cbn.models.VersionModel;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.VersionParser;
import com.caltevan.cbn.network.serverRequests.VersionServerRequests;

import java.util.List;

import org.json.JSONObject;

public class FragmentSettings extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private LinearLayout vg_settings_container;
    private Switch s_wifi, s_notifications;
    private RelativeLayout rl_clear_cache, rl_feedback, rl_contact_us;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The version check is sent once per fragment creation, not on every resume. Its answer
        // comes back through onSuccess.
        VersionServerRequests.checkLatestVersion(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // If the change listeners are already attached, a setChecked that changes a switch fires
        // onCheckedChanged. That handler writes the same value back and, for notifications, calls
        // JPush again.
        setWifiSwitchSavedState();
        setNotificationsSwitchState();
        setupActionBarTitleAndColor(R.string.action_settings, null, res.getColor(R.color.actionbar_home_color));
        setHasOptionsMenu(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void findViews(View rootView) {
        super.findViews(rootView);
        vg_settings_container = (LinearLayout) rootView.findViewById(R.id.vg_settings_container);
        // The switches and rows are looked up inside the settings container rather than the whole
        // root view.
        s_wifi = (Switch) vg_settings_container.findViewById(R.id.s_wifi);
        s_notifications = (Switch) vg_settings_container.findViewById(R.id.s_notifications);
        rl_clear_cache = (RelativeLayout) vg_settings_container.findViewById(R.id.rl_clear_cache);
        rl_feedback = (RelativeLayout) vg_settings_container.findViewById(R.id.rl_feedback);
        rl_contact_us = (RelativeLayout) vg_settings_container.findViewById(R.id.rl_contact_us);
    }

    @Override
    protected void setListeners() {
        super.setListeners();
        setClickListener(rl_clear_cache, this);
        setClickListener(rl_feedback, this);
        setClickListener(rl_contact_us, this);
        s_wifi.setOnCheckedChangeListener(this);
        s_notifications.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;

            case R.id.rl_feedback:
                ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
                // The message/rfc822 type makes the chooser offer e-mail apps for the feedback
                // message.
                builder.setType("message/rfc822");
                builder.addEmailTo("feedback@mail.example");
                builder.setSubject(getString(R.string.str_feedback_mail_title));
                builder.setChooserTitle(R.string.str_feedback_title);
                builder.startChooser();
                break;

            case R.id.rl_contact_us:
                FragmentAboutUs aboutUs = new FragmentAboutUs();
                goToFragment(aboutUs);
                break;
        }
    }

    private void showClearCacheDialog() {
        AlertDialog.Builder deleteDialog = new AlertDialog.Builder(getActivity());
        deleteDialog.setMessage(R.string.str_clear_cache_message);
        deleteDialog.setCancelable(true);
        deleteDialog.setPositiveButton(R.string.str_clear,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // All of this runs on the main thread inside the click handler. Each
                        // downloaded video is removed through DownloadController by its id before
                        // the search and history databases are cleared.
                        List<DownloadMediaModel> downloadedVideos = DownloadDBHelper.getInstance(activity).getAllVideos();
                        for (MediaModel mediaModel : downloadedVideos) {
                            DownloadController.removeDownload(activity, mediaModel.getId());
                        }
                        SearchDBHelper searchDBHelper = new SearchDBHelper(activity);
                        searchDBHelper.clearDB();

                        VideoHistoryDBHelper historyDBHelper = new VideoHistoryDBHelper(activity);
                        historyDBHelper.clearDB();

                        preferencesController.cleanUpUser();

                        Toast.makeText(getActivity(), R.string.str_done, Toast.LENGTH_LONG).show();
                        dialog.dismiss();
                    }
                }
        );
        deleteDialog.setNegativeButton(R.string.str_cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog deleteAlert = deleteDialog.create();
        deleteAlert.show();
    }

    /**
     * The null check covers calls made before findViews has set the switch.
     */
    private void setWifiSwitchSavedState() {
        if (s_wifi != null) {
            // The switch is shown checked exactly when cellular use is saved as allowed.
            boolean buttonChecked = preferencesController.getIsCellularAllowed();
            s_wifi.setChecked(buttonChecked);
        }
    }

    private void setNotificationsSwitchState() {
        if (s_notifications != null) {
            boolean buttonChecked = preferencesController.getIsShowNotifications();
            s_notifications.setChecked(buttonChecked);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {

            case R.id.s_wifi:
                // The method name is used as it is spelled on the preferences controller.
                preferencesController.saveCulluarAllowed(isChecked);
                break;

            case R.id.s_notifications:
                preferencesController.saveShowNotifications(isChecked);
                // Both JPush calls use the application context, which stays valid beyond this
                // fragment's activity.
                if (isChecked) {
                    JPushInterface.resumePush(activity.getApplicationContext());
                } else {
                    JPushInterface.stopPush(activity.getApplicationContext());
                }
                break;
        }
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        // Only the version response gets a dialog. Every tag, this one included, is also passed to
        // the base handler afterwards.
        if ("get_latest_version".equals(tag)) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
            final VersionModel version = VersionParser.parseVersion(response);
            String latestVersion = version.getVersion();
            String currentVersion = VersionController.getCurrentVersion(activity);
            // When compareVersions returns true, the dialog formats the latest and then the
            // current version into the update text.
            if (VersionController.compareVersions(latestVersion, currentVersion)) {
                dialogBuilder.setTitle(R.string.str_update_available_title);
                dialogBuilder.setMessage(getString(R.string.str_update_available_text, latestVersion, currentVersion));

                dialogBuilder.setPositiveButton(R.string.str_download_update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The anonymous listener can read version because it is final. Downloading
                        // starts only when this button is tapped.
                        DownloadController.startUpdateDownload(activity, version.getDownload_link());
                        dialog.dismiss();
                    }
                });
                dialogBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

            } else {
                // Otherwise the dialog shows only the latest version, with an OK button that just
                // dismisses it.
                dialogBuilder.setTitle(R.string.str_update_not_available_title);
                dialogBuilder.setMessage(getString(R.string.str_update_not_available_text, latestVersion));
                dialogBuilder.setNegativeButton(R.string.str_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
            }
            dialogBuilder.show();
        }
        super.onSuccess(tag, response);
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        if ("get_latest_version".equals(tag)) {

        }
        super.onError(tag, responseCode, error);
    }


}

/*
 * Loads one video by the id given in the "id" string extra, then opens its detail view or falls
 * back to the main activity. onCreate reads the id and starts the request with this activity as
 * the callback and the stored access token. The reply arrives in onSuccess or onError, and only
 * the "get_video" tag is acted on. The back key does nothing while the request is pending, so the
 * screen only closes through one of those two paths.
 */
package com.caltevan.cbn.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.NavigationController;
import com.caltevan.cbn.controllers.PreferencesController;
import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.parsers.MediaParser;
import com.caltevan.cbn.network.serverRequests.VideosServerRequests;

import org.json.JSONObject;

/**
 * 这个Activity只是用来按id加载媒体数据,然后打开详情页;加载失败时回到主页<br/>
 * 
 */
public class ArticleLoaderActivity extends BaseActivity {

    private int id;
    private MediaModel mediaModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing "id" gives "0". A non-numeric string makes Integer.valueOf throw
            // NumberFormatException before the layout is set.
            id = Integer.valueOf(bundle.getString("id", "0"));
            // Neither field is changed here, so the inherited defaults apply: the empty title
            // falls back to title_home and the color stays #109cd9.
            setupGlobalActionBar(actionBarTitle, actionBarColor);
        }
        setContentView(R.layout.activity_article_loader);

        // The request is sent even when there were no extras, in which case id is still 0.
        VideosServerRequests.video(id, this, PreferencesController.getInstance(this).getAccessToken());
    }

    @Override
    public void onBackPressed() {
        // 加载期间屏蔽返回键
    }

    @Override
    public void onSuccess(String tag, JSONObject response) {
        super.onSuccess(tag, response);
        if ("get_video".equals(tag)) {
            mediaModel = MediaParser.parseMediaModel(response);
            // A reply that does not parse into a model is handled the same way as a network error.
            if (mediaModel == null) {
                navigateToMainActivity();
            } else {
                NavigationController.openVideoDetailView(this, mediaModel, mediaModel.getCategory());
                // Finishing removes the loader, so pressing back on the detail view does not come
                // back to this blocked screen.
                finish();
            }
        }
    }

    @Override
    public void onError(String tag, int responseCode, VolleyError error) {
        super.onError(tag, responseCode, error);
        if ("get_video".equals(tag)) {
            navigateToMainActivity();
        }
    }

    private void navigateToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
    }

}

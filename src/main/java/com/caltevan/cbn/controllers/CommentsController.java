/*
 * Static helpers for video comments. One sends a new comment for a video id through
 * CommentsServerRequests with the caller's callback. The other opens DetailsActivity on its
 * "video_comments" fragment with the media model attached.
 */
package com.caltevan.cbn.controllers;

import android.content.Context;
import android.content.Intent;

import com.caltevan.cbn.models.media.MediaModel;
import com.caltevan.cbn.network.serverRequests.CommentsServerRequests;
import com.caltevan.cbn.ui.activities.BaseActivity;
import com.caltevan.cbn.ui.activities.DetailsActivity;
import com.caltevan.cbn.utils.MLog;

public class CommentsController {

    public static void submitComment(Context context,
                                     String text,
                                     int videoId,
                                     NetworkResponseInterface networkResponseInterface) {

        // Any exception while building or queuing the request is only logged under the volley tag,
        // and the callback is not called for it.
        try {
            CommentsServerRequests.addNewComment(context, networkResponseInterface, videoId, text);
        }catch (Exception e){
            MLog.e(Constants.VOLLEY_LOG_TAG , e.toString());
        }
    }

    public static void goToVideoComments(Context context, MediaModel videoModel) {
        // A null model opens nothing.
        if (videoModel != null) {
            Intent intent = new Intent(context, DetailsActivity.class);
            intent.putExtra("fragment", "video_comments");
            intent.putExtra(Constants.BUNDLE_OBJECT, videoModel);
            // The action bar color is passed only when the context is a BaseActivity, so the
            // details screen can match it; from other contexts the extra is left out.
            if(context instanceof BaseActivity){
                intent.putExtra(Constants.BUNDLE_TAG_ACTION_BAR_COLOR ,
                        ((BaseActivity) context).getActionBarColor());
            }
            context.startActivity(intent);
        }
    }
}

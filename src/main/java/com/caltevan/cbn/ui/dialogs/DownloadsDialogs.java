/*
 * Shows a cancelable confirmation before one downloaded video is deleted: the positive button
 * removes the download through DownloadController using the media id and then notifies the
 * caller's callback, while the negative button only cancels the dialog.
 */
package com.caltevan.cbn.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.caltevan.cbn.R;
import com.caltevan.cbn.controllers.DownloadController;
import com.caltevan.cbn.models.media.MediaModel;

public class DownloadsDialogs {

	public interface DeleteDownloadCallback {
		void onDownloadDeleted();
	}
	
	public static void showDownloadedVideosDeletePrompt(final Context context, final DeleteDownloadCallback deleteDownloadCallback, final MediaModel mediaModel) {
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
		deleteDialog.setMessage(R.string.str_delete_message);
		deleteDialog.setCancelable(true);
		deleteDialog.setTitle(R.string.str_prompt);
		deleteDialog.setPositiveButton(R.string.str_delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				DownloadController.removeDownload(context, mediaModel.getId());
				// Called only after removeDownload returns, so a caller that refreshes its list
				// here does so after the removal call.
				deleteDownloadCallback.onDownloadDeleted();
			}
		});
		deleteDialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		}) ;
		AlertDialog deleteAlert = deleteDialog.create();
		deleteAlert.show();
	}
}

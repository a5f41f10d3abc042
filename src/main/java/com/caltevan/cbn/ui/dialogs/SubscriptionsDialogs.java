/*
 * Shows the same cancelable delete confirmation, here for subscriptions: the positive button hands
 * control to the caller's OnPositiveClick, which must do the actual removal, while the negative
 * button or a back press just cancels with no callback.
 */
package com.caltevan.cbn.ui.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.caltevan.cbn.R;

public class SubscriptionsDialogs {

	public static void showSubscriptionsDeletePrompt(Context context, final OnPositiveClick positiveClick) {
		AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
		deleteDialog.setMessage(R.string.str_delete_message);
		deleteDialog.setCancelable(true);
		deleteDialog.setTitle(R.string.str_prompt);
		deleteDialog.setPositiveButton(R.string.str_delete, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				positiveClick.onPositiveClick();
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

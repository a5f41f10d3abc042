/*
 * Callback the delete prompts run when their positive button is pressed.
 */
package com.caltevan.cbn.ui.dialogs;

public interface OnPositiveClick {

    void onPositiveClick();
}

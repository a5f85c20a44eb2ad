/*
 * Once the phone dialog is showing, puts a PhoneSubmitClickListener on its positive button so the
 * number is checked before the dialog closes. That listener then builds the name dialog that
 * follows.
 */
package com.beldalia.hitchkey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class PhoneDialogShowListener implements DialogInterface.OnShowListener {
	private final AlertDialog dialog;
	final HitchKeyMainActivity activity;
	private final EditText nameField;
	PhoneDialogShowListener(HitchKeyMainActivity activity, AlertDialog asd, EditText editName) {
		this.activity = activity;
		this.dialog = asd;
		this.nameField = editName;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		Button mBtn = (this.dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		mBtn.setOnClickListener(new PhoneSubmitClickListener(this, nameField, this.dialog));
	}
}

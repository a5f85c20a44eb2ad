/*
 * Once the name dialog is showing, gives its positive button a NameSaveClickListener that carries
 * the name and company fields and the phone number.
 */
package com.beldalia.hitchkey;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.EditText;

class NameDialogShowListener implements DialogInterface.OnShowListener {
	private final AlertDialog dialog;
	final PhoneSubmitClickListener parent;
	private final EditText nameField;
	private final EditText companyField;
	private final String phone;
	NameDialogShowListener(PhoneSubmitClickListener parent, AlertDialog dialog, EditText nameField, EditText companyField, String alphNumber) {
		this.parent = parent;
		this.dialog = dialog;
		this.nameField = nameField;
		this.companyField = companyField;
		this.phone = alphNumber;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
		// The button is fetched after the dialog is shown, and a listener set on it directly stops
		// a click from closing the dialog on its own, so NameSaveClickListener closes it only when
		// the input passes.
		Button mBtn = (this.dialog).getButton(AlertDialog.BUTTON_POSITIVE);
		mBtn.setOnClickListener(new NameSaveClickListener(this, nameField, companyField, phone, this.dialog));
	}
}

/*
 * Handles the Done button of the name dialog by requiring a company name, then saving the contact
 * through the activity and closing the dialog.
 */
package com.beldalia.hitchkey;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.beldalia.hitchkey.utility.AppUtils;

class NameSaveClickListener implements View.OnClickListener {
	final NameDialogShowListener parent;
	private final EditText nameField;
	private final EditText companyField;
	private final String phone;
	private final AlertDialog dialog;
	NameSaveClickListener(NameDialogShowListener parent, EditText nameField, EditText companyField, String phone, AlertDialog dialog) {
		this.parent = parent;
		this.nameField = nameField;
		this.companyField = companyField;
		this.phone = phone;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		String dName = nameField.getText().toString();
		String companyName = companyField.getText().toString();
		// getText().toString() gives a string, so in practice only an empty company name shows the
		// toast, and the dialog stays open for correction. The name may be empty.
		if (companyName == null || companyName.length() <= 0) {
			// parent.parent.parent walks from NameDialogShowListener through
			// PhoneSubmitClickListener and PhoneDialogShowListener to the activity.
			AppUtils.showToast(parent.parent.parent.activity, "Company Name is mandatory");
		} else {
			parent.parent.parent.activity.saveContact(phone, dName, companyName);
			dialog.dismiss();
		}
	}
}

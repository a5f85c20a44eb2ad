/*
 * Checks the number typed in the phone dialog and, if it has exactly 10 characters, builds and
 * shows a "Last Step" dialog with a name field and a mandatory company field. The name is filled
 * in from the contact matching the phone or, failing that, from the contact for the account's
 * email. Its Done button is wired by NameDialogShowListener, which also receives the phone for
 * saving.
 */
package com.beldalia.hitchkey;

import android.app.AlertDialog;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.beldalia.hitchkey.utility.AppUtils;

class PhoneSubmitClickListener implements View.OnClickListener {
	final PhoneDialogShowListener parent;
	private final EditText phoneField;
	private final AlertDialog dialog;
	PhoneSubmitClickListener(PhoneDialogShowListener parent, EditText editName, AlertDialog dialog) {
		this.parent = parent;
		this.phoneField = editName;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		try {
			String phone = phoneField.getText().toString();
			// Only the length is checked: "1234567890" passes, while a 9 or 11 character entry
			// shows a toast and returns before the dismiss at the end, keeping the phone dialog
			// open.
			if (phone.length() != 10) {
				AppUtils.showToast(parent.activity, "Please enter valid phone Number");
				return;
			}
			LinearLayout dllNameDetails = new LinearLayout(parent.activity);
			dllNameDetails.setOrientation(LinearLayout.VERTICAL);
			EditText dnameText = new EditText(parent.activity);
			dnameText.setHint("Name");
			String nameByPhone = AppUtils.getContactNameByPhone(parent.activity, phone);
			// When the phone lookup finds nothing, the email lookup's result is used as is, even
			// if it is also null or empty.
			if (nameByPhone == null || nameByPhone.length() <= 0) {
				// Fall back to the contact name of the account's e-mail
				String emailId = parent.activity.getAccountName();
				nameByPhone = AppUtils.getContactNameByEmail(parent.activity, emailId);
				dnameText.setText(nameByPhone);
			} else {
				dnameText.setText(nameByPhone);
			}
			
			EditText DEditText = new EditText(parent.activity);
			DEditText.setHint("Company Name*");
			// nameByPhone now holds whichever lookup was used, and when it is non-empty the
			// company field asks for focus.
			if (nameByPhone != null && nameByPhone.length() > 0) {
				DEditText.requestFocus();
			}

			dllNameDetails.addView(dnameText);
			dllNameDetails.addView(DEditText);
			AlertDialog alert = new AlertDialog.Builder(parent.activity)
			.setView(dllNameDetails).setTitle("Last Step").setPositiveButton("Done", null).create();
			alert.setCanceledOnTouchOutside(false);
			// The phone is passed along so NameSaveClickListener can save it together with the
			// name and company.
			alert.setOnShowListener(new NameDialogShowListener(this, alert, dnameText, DEditText, phone));
			// SOFT_INPUT_STATE_VISIBLE asks the window to show the keyboard when the dialog
			// appears.
			alert.getWindow().setSoftInputMode( 
					  WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			alert.show();
		} catch (Exception e) {}
		// Reached after the name dialog is built or after an exception, so the phone dialog closes
		// in both cases, and only the length check returns early.
		dialog.dismiss();
	}
}

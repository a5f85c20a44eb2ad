/*
 * OK handler for the internet prompt: using the context given at construction, it opens the
 * general system settings screen, not a network-specific one, and then closes the dialog.
 */
package com.beldalia.hitchkey.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class InternetSettingsListener implements DialogInterface.OnClickListener {
	private final Context context;

	InternetSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		context.startActivity(intent);
		dialog.dismiss();
	}
}

/*
 * OK handler for the GPS prompt: using the context given at construction, it opens the system
 * location source settings screen and then closes the dialog.
 */
package com.beldalia.hitchkey.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class GpsSettingsListener implements DialogInterface.OnClickListener {
	private final Context context;

	GpsSettingsListener(Context context) {
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		context.startActivity(intent);
		dialog.dismiss();
	}
}

/*
 * Cancel handler for the internet prompt; it only closes the dialog.
 */
package com.beldalia.hitchkey.utility;

import android.content.DialogInterface;

class InternetCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

/*
 * Cancel handler for the GPS prompt; it only closes the dialog.
 */
package com.beldalia.hitchkey.utility;

import android.content.DialogInterface;

class GpsCancelListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}

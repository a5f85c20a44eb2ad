/*
 * Click handler that does nothing; the alert's own button handling still closes the dialog.
 */
package com.beldalia.hitchkey.utility;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}

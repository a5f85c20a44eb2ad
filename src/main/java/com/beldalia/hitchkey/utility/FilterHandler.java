/*
 * When a delayed filter message arrives, unpacks the text and key code and runs the owning view's
 * normal filtering.
 */
package com.beldalia.hitchkey.utility;

import android.os.Handler;
import android.os.Message;

class FilterHandler extends Handler {

	final DelayAutoCompleteTextView owner;

	FilterHandler(DelayAutoCompleteTextView autoCompleteTextView) {
		owner = autoCompleteTextView;
	}

	@Override
	public void handleMessage(Message msg) {
		CharSequence cs = (CharSequence) msg.obj;

		owner.filterImmediately(cs, msg.arg1);
	}
}

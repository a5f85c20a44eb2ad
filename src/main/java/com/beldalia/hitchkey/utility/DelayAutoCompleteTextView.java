/*
 * Delays autocomplete filtering until typing pauses for 350 ms. Each performFiltering call drops
 * the pending message and posts a new delayed one to a FilterHandler, which later calls
 * filterImmediately. Typing "abc" quickly filters only "abc".
 */
package com.beldalia.hitchkey.utility;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class DelayAutoCompleteTextView extends
		AutoCompleteTextView {

	private final Handler filterHandler;
	int delayMillis = 350;

	public DelayAutoCompleteTextView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.filterHandler = new FilterHandler(this);
	}

	@Override
	protected void performFiltering(CharSequence text, int keyCode) {
		filterHandler.removeMessages(0);
		filterHandler.sendMessageDelayed(
				filterHandler.obtainMessage(0, keyCode, 0, text),
				delayMillis);
	}

	// Runs the actual filtering once the delay has passed.
	void filterImmediately(CharSequence text, int keyCode) {
		super.performFiltering(text, keyCode);
	}
}

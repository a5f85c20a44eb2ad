package com.beldalia.hitchkey;

import android.widget.Toast;

import com.google.b.a.a.r;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;

/**
 * Result handler for saving a profile: on success it closes the activity, on an IOException it
 * reports a network error.
 */
class SaveProfileCallback extends r<s> {
	final UserDetailsActivity activity;

	SaveProfileCallback(UserDetailsActivity activity0) {
		activity = activity0;
	}

	@Override
	public void a(s object) {
		Toast.makeText(activity.getApplicationContext(), "Your Profile is Saved", Toast.LENGTH_LONG).show();
		// The progress dialog is dismissed before finish(), so it is not left behind on the closed
		// activity.
		AppUtils.dismissProgress();
		activity.finish();

	}

	@Override
	public void a(IOException e) {
		AppUtils.showNetworkError(activity, e);
	}
}

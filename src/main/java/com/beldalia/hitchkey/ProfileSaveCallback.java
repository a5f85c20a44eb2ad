package com.beldalia.hitchkey;

import android.widget.Toast;

import com.google.b.a.a.r;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;

/**
 * Shows a toast when given a result and reports an IOException through AppUtils.showNetworkError.
 */
class ProfileSaveCallback extends r<s> {
	final HitchKeyMainActivity activity;
	ProfileSaveCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void a(s result) {
		Toast.makeText(activity.getApplicationContext(), "Your Profile is Saved", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void a(IOException e) {
		AppUtils.showNetworkError(activity, e);
	}
}

/*
 * Reports how a profile save turned out: a long toast confirms success, and IO failures go to the
 * shared network error display.
 */
package com.beldalia.hitchkey;

import android.widget.Toast;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;

class ProfileSaveCallback extends CloudCallbackHandler<CloudEntity> {
	final HitchKeyMainActivity activity;
	ProfileSaveCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onComplete(CloudEntity result) {
		Toast.makeText(activity.getApplicationContext(), "Your Profile is Saved", Toast.LENGTH_LONG).show();
	}
	
	@Override
	public void onError(IOException e) {
		AppUtils.showNetworkError(activity, e);
	}
}

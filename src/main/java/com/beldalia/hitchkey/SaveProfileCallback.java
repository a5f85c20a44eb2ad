/*
 * Completion handler for one saved profile entity. On success it shows a long toast, closes the
 * progress dialog and finishes the user details activity; on a network error it reports the error
 * through AppUtils and leaves the activity open.
 */
package com.beldalia.hitchkey;

import android.widget.Toast;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;

class SaveProfileCallback extends CloudCallbackHandler<CloudEntity> {
	final UserDetailsActivity activity;

	SaveProfileCallback(UserDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onComplete(CloudEntity object) {
		Toast.makeText(activity.getApplicationContext(), "Your Profile is Saved", Toast.LENGTH_LONG).show();
		AppUtils.dismissProgress();
		activity.finish();

	}

	@Override
	public void onError(IOException e) {
		AppUtils.showNetworkError(activity, e);
	}
}

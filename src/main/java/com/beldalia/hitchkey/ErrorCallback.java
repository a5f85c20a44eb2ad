/*
 * Ignores successful results and forwards any IO failure to the activity's connectivity error
 * handler, so a caller gets error reporting without writing a result handler.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;

import java.io.IOException;
import java.util.List;

class ErrorCallback extends CloudCallbackHandler<List<CloudEntity>> {
	final HitchKeyMainActivity activity;
	ErrorCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(IOException e) {
		activity.onConnectivityError(e);
	}
	
	@Override
	public void onComplete(List<CloudEntity> objects) {
	}
}

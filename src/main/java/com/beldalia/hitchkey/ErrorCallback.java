package com.beldalia.hitchkey;

import com.google.b.a.a.r;
import com.google.b.a.a.s;

import java.io.IOException;
import java.util.List;

/**
 * Only the IOException overload acts, passing it to the activity. Results are ignored.
 */
class ErrorCallback extends r<List<s>> {
	final HitchKeyMainActivity activity;
	ErrorCallback(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void a(IOException e) {
		activity.onConnectivityError(e);
	}
	
	@Override
	public void a(List<s> objects) {
	}
}

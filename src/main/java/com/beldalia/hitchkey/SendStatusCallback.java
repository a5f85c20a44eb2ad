package com.beldalia.hitchkey;

import com.google.b.a.a.r;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.database.RequestRecord;

/**
 * Once the server returns an id, the request record is saved locally and then sent on.
 */
class SendStatusCallback extends r<s> {
	final ActiveRouteDetailActivity activity;
	private final RequestRecord record;

	SendStatusCallback(ActiveRouteDetailActivity activity0, RequestRecord record0) {
		activity = activity0;
		record = record0;
	}

	@Override
	public void a(s object) {
		object.b();
		// The record takes the server-assigned id before it is saved and before the async send
		// uses it.
		record.id = object.b();
		activity.routeStore.insertRequest(record);
		activity.executeAsync(record);
	}
}

/*
 * Runs after the cloud backend stores a request entity: copies the entity's new id into the
 * pending record, saves the record in the local route store, then starts the asynchronous status
 * send for it.
 */
package com.beldalia.hitchkey;

import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.database.RequestRecord;

class SendStatusCallback extends CloudCallbackHandler<CloudEntity> {
	final ActiveRouteDetailActivity activity;
	private final RequestRecord record;

	SendStatusCallback(ActiveRouteDetailActivity activity, RequestRecord record) {
		this.activity = activity;
		this.record = record;
	}

	@Override
	public void onComplete(CloudEntity object) {
		record.id = object.getId();
		activity.routeStore.insertRequest(record);
		activity.executeAsync(record);
	}
}

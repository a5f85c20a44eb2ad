/*
 * Background task that sends one request record's fields through ServerClient.sendRideRequest,
 * then on the UI thread closes the progress dialog and shows a toast with the outcome.
 */
package com.beldalia.hitchkey;

import android.os.AsyncTask;

import com.beldalia.hitchkey.client.ServerClient;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.utility.AppUtils;

import java.io.IOException;

class SendStatusTask extends AsyncTask {
	final ActiveRouteDetailActivity activity;

	SendStatusTask(ActiveRouteDetailActivity activity) {
		this.activity = activity;
	}

	protected String sendStatus(RequestRecord... params) {
		RequestRecord record = params[0];
		// The failure text is the default and is replaced only when the send finishes without an
		// IOException.
		String result = "Message could not be sent";
		try {
			ServerClient.sendRideRequest(
					record.id, record.message, record.fromEmailId, record.toEmailId, record.actRouteId,
					record.sendStatusTo, record.status, record.startPoint, record.endPoint, record.departTime,
					record.ownerDepartTime, record.createdDateTime, record.updatedDateTime);
			// Only params[0] is sent; any further records are ignored.
			result = "Status sent";
		} catch (IOException e) {
			// Don't handle. Just flash.
		}
		return result;
	}

	protected void showResult(String result) {
		AppUtils.dismissProgress();
		AppUtils.showToast(activity.getApplicationContext(), result);
	}

	@Override
	protected Object doInBackground(Object... params) {
		return sendStatus((RequestRecord[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((String) result);
	}
}

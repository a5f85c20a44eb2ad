/*
 * Computes a message in the background and shows it on the UI thread as a long toast, and
 * computeMessage here returns an empty string.
 */
package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

class MessageToastTask extends AsyncTask<Void, Void, String> {
	final HitchKeyMainActivity activity;
	MessageToastTask(HitchKeyMainActivity activity) {
		this.activity = activity;
	}
	
	protected String computeMessage(Void... params) {
	    return "";
	}
	protected void showMessage(String result) {
	    // TextUtils.isEmpty treats null and "" alike, so either result skips the toast.
	    if (!TextUtils.isEmpty(result)) {
	    	Toast.makeText(activity.getApplicationContext(), result, Toast.LENGTH_LONG).show();
	    }
	}
	protected String doInBackground(Void... params) {
	    return computeMessage(params);
	}
	protected void onPostExecute(String result) {
	    showMessage(result);
	}
}

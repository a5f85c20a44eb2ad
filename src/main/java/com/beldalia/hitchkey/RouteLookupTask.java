package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.util.Log;

import com.beldalia.hitchkey.utility.AppUtils;

class RouteLookupTask extends AsyncTask<String, Void, String> {
	final HitchKeyMainActivity activity;
	RouteLookupTask(HitchKeyMainActivity activity){
		this.activity = activity;
	}
	
	protected String lookupRoute(String... url) {
        // For storing data from web service
        String data = "";
        // On any failure the error is only logged and an empty string is returned, which still
        // goes on to RoutePolylineTask.
        try {
            // Fetching the data from web service
            data = activity.downloadUrl(url[0]);
        } catch (Exception e) {
            Log.d("Background Task", e.toString());
        }
        return data;
	}
    protected void openRouteDetails(String result) {
        super.onPostExecute(result);

        // Hand the downloaded data to the polyline task
        RoutePolylineTask polylineTask = new RoutePolylineTask(activity);

        polylineTask.execute(result);

    }
	protected String doInBackground(String... url) {
        return lookupRoute(url);
	}
    protected void onPostExecute(String result) {
    	openRouteDetails(result);
    }
    
    @Override
    protected void onPreExecute() {
    	super.onPreExecute();
		// Progress is shown on the UI thread before the download starts and is not dismissed in
		// this class.
		AppUtils.showProgress(activity, "Select your route...", true, false);
    }
}

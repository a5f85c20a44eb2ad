package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.util.Log;

import com.beldalia.hitchkey.utility.AppUtils;

class RouteLookupTask extends AsyncTask<String, Void, String> {
	final HitchKeyMainActivity activity;
	RouteLookupTask(HitchKeyMainActivity activity){
		this.activity = activity;
	}
	Exception error;
	
	protected String lookupRoute(String... url) {
        // For storing data from web service
        String data = "";
        // A failure is kept for the UI thread, which shows it instead of starting
        // RoutePolylineTask.
        try {
            // Fetching the data from web service
            data = activity.downloadUrl(url[0]);
        } catch (Exception e) {
            error = e;
            Log.d("Background Task", e.toString());
        }
        return data;
	}
    protected void openRouteDetails(String result) {
        super.onPostExecute(result);
        if (error != null) {
            AppUtils.showNetworkError(activity, error);
            return;
        }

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

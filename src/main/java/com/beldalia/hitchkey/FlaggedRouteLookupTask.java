package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.util.Log;

import com.beldalia.hitchkey.utility.AppUtils;

class FlaggedRouteLookupTask extends AsyncTask<String, Void, String> {
	final HitchKeyMainActivity activity;
	public FlaggedRouteLookupTask(HitchKeyMainActivity activity, boolean showRouteDetails){
		this.activity = activity;
		// Field initializers run before the constructor body, so the later "= false" never
		// overrides this value.
		this.showRouteDetails = showRouteDetails;
	}

	boolean showRouteDetails = false;
	Exception error;
	
	protected String lookupRoute(String... url) {
        // For storing data from web service
        String data = "";
        // A failure is kept for the UI thread, which shows it instead of starting LoadRideTask.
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

        // Hand the downloaded data to the ride loading task
        LoadRideTask loadRidesTask = new LoadRideTask(activity, showRouteDetails);

        loadRidesTask.execute(result);
    }
	protected String doInBackground(String... url) {
        return lookupRoute(url);
	}
    protected void onPostExecute(String result) {
    	openRouteDetails(result);
    }
}

package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.util.Log;

class FlaggedRouteLookupTask extends AsyncTask<String, Void, String> {
	final HitchKeyMainActivity activity;
	public FlaggedRouteLookupTask(HitchKeyMainActivity activity, boolean showRouteDetails){
		this.activity = activity;
		// Field initializers run before the constructor body, so the later "= false" never
		// overrides this value.
		this.showRouteDetails = showRouteDetails;
	}

	boolean showRouteDetails = false;
	
	protected String lookupRoute(String... url) {
        // For storing data from web service
        String data = "";
        // Failures are only logged. An empty string still reaches LoadRideTask.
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

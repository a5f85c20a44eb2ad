/*
 * Builds an "origin-destination" label for a RideRowFragment row off the UI thread by turning the
 * origin and destination codes in the arguments into area names. It then writes the label to the
 * row's destination TextView on the UI thread.
 */
package com.beldalia.hitchkey;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.TextView;

import com.beldalia.hitchkey.utility.AppUtils;

class DestinationLabelTask extends AsyncTask<Void, Void, Void> {
	final RideRowFragment parent;
	private final Bundle arguments;
	DestinationLabelTask(RideRowFragment parent, Bundle arguments){
		this.parent = parent;
		this.arguments = arguments;
	}
	
	protected Void loadDestination(Void... params) {
    	// The label travels between threads in parent.location, which showDestination reads back.
    	// For example, codes that resolve to "A" and "B" give "A-B".
    	parent.location = AppUtils.getAreaNameForCode(parent.getActivity(), arguments.getString(RideRowFragment.originKey)) 
				+ "-" + AppUtils.getAreaNameForCode(parent.getActivity(), arguments.getString(RideRowFragment.destinationKey));
		return null;
	}
    protected void showDestination(Void result) {
        super.onPostExecute(result);
        ((TextView) parent.rowView.findViewById(R.id.destination)).setText(parent.location);
    }
	protected Void doInBackground(Void... params) {
        return loadDestination(params);
	}
    protected void onPostExecute(Void result) {
    	showDestination(result);
    }
}

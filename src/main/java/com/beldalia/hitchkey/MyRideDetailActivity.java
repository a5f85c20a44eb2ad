/*
 * Creates the detail fragment once and hooks the delete button to a confirmation dialog. The
 * prompt is chosen by comparing the ride's key with the stored routine keys, and that prompt is
 * passed with the cached ride to ConfirmDialogListener. Saving and deleting run as background
 * tasks, and deleting first shows a progress indicator.
 */
package com.beldalia.hitchkey;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.google.cloud.backend.core.CloudBackendActivity;
import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PreferencesStore;

/**
 * Hosts MyRideDetailFragment for the ride in the "item_id" extra; saves the ride the fragment
 * hands back and deletes it after a confirmation.
 */
public class MyRideDetailActivity extends CloudBackendActivity implements ItemSelectionListener {
	String itemId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myride_detail);
		initializeBackend();
		itemId = getIntent().getStringExtra("item_id");
		// This runs only on first creation, because after a recreation the fragment manager
		// restores the fragment already added, and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			MyRideDetailFragment fragment = new MyRideDetailFragment();
			Bundle args = new Bundle();
			args.putString("item_id", itemId);
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.myRideDetailContainer, fragment).commit();
		}
		findViewById(R.id.btnDeleteMyRide).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete();
			}
		});
	}

	/**
	 * The routine home-to-work and work-to-home rides get their own prompt, which DeleteRideTask
	 * reads to clear that routine key.
	 */
	void confirmDelete() {
		// The ride is read from the cache now and handed to the listener together with the prompt
		// text.
		ActiveRouteEntity ride = RequestCache.requestsById.get(itemId);
		String message = "Sure you want to delete this ride?";
		// The home key is checked first, so an id equal to both routine keys gets the Home to Work
		// prompt.
		if (itemId.equals(PreferencesStore.getHomeWorkKey())) {
			message = "This is your routine Home to Work ride. Sure you want to delete?";
		} else if (itemId.equals(PreferencesStore.getWorkHomeKey())) {
			message = "This is your routine Work to Home ride. Sure you want to delete?";
		}
		new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton("Delete", new ConfirmDialogListener(this, ride, message))
				.setNegativeButton("Cancel", null).show();
	}

	void deleteRide(ActiveRouteEntity ride, String message) {
		// The progress is shown before the task starts, so it covers the whole delete.
		AppUtils.showProgress(this, "Deleting", false, false);
		new DeleteRideTask(this, ride, message).execute();
	}

	@Override
	public void onItemChosen(ActiveRouteEntity ride) {
		new SaveRideTask(this, ride).execute();
	}
}

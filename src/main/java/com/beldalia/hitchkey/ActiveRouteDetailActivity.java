package com.beldalia.hitchkey;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.cloud.backend.core.CloudBackendActivity;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.RequestEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.RequestStatus;
import com.beldalia.hitchkey.utility.TripState;
import com.beldalia.hitchkey.utility.UserPrefs;

/**
 * One ride from the list (the "item_id" extra: a route id, or a request id for request rows):
 * who offers it and when, with Request Ride for someone else's route, or Accept and Decline for
 * a request made to me.
 */
public class ActiveRouteDetailActivity extends CloudBackendActivity {
	RequestDatabase routeStore;
	TripState item;
	TextView statusView;
	View requestButton;
	View acceptButton;
	View declineButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		initializeBackend();
		routeStore = new RequestDatabase(this);
		item = ItemRegistry.itemsByKey.get(getIntent().getStringExtra("item_id"));
		ActiveRouteEntity route = item.getActiveRoute();
		UserEntity user = item.getUser();
		RequestRecord request = item.getRequest();
		long departTime = route.getDepartTimeLong();

		((TextView) findViewById(R.id.tvDetailName)).setText(user != null ? user
				.getUserName() : route.getName());
		((TextView) findViewById(R.id.tvDetailCompany)).setText(user != null ? user
				.getCompanyName() : "");
		((TextView) findViewById(R.id.tvDetailRoute)).setText(route.getOrigin() + "-"
				+ route.getDestination());
		((TextView) findViewById(R.id.tvDetailTime)).setText(AppUtils
				.formatDayLabel(departTime) + " " + AppUtils.formatTime(departTime));
		statusView = (TextView) findViewById(R.id.tvDetailStatus);
		requestButton = findViewById(R.id.btnRequestRide);
		acceptButton = findViewById(R.id.btnAcceptRequest);
		declineButton = findViewById(R.id.btnDeclineRequest);

		String me = getAccountName();
		if (request != null) {
			statusView.setText(request.status);
		}
		if (!route.getName().equalsIgnoreCase(me) && request == null) {
			requestButton.setVisibility(View.VISIBLE);
			requestButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					requestRide();
				}
			});
		} else if (request != null && request.toEmailId != null
				&& request.toEmailId.equalsIgnoreCase(me)
				&& RequestStatus.REQUESTED.toString().equals(request.status)) {
			acceptButton.setVisibility(View.VISIBLE);
			declineButton.setVisibility(View.VISIBLE);
			acceptButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerRequest(RequestStatus.ACCEPTED);
				}
			});
			declineButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					answerRequest(RequestStatus.DECLINED);
				}
			});
		}
	}

	/**
	 * Asks the route's owner for a seat on my trip: the searched From and To ("start_point" and
	 * "end_point" extras, as "lat,lng" text) at the departure set on the main screen. The request
	 * is stored in the backend, and SendStatusCallback then keeps it locally, synced, and sends it on.
	 */
	void requestRide() {
		requestButton.setEnabled(false);
		ActiveRouteEntity route = item.getActiveRoute();
		String owner = route.getName();
		String now = String.valueOf(System.currentTimeMillis());
		RequestRecord record = new RequestRecord(null, route.getKey(), getAccountName(), owner, owner,
				RequestStatus.REQUESTED.toString(), UserPrefs.getUserName()
						+ " requests a ride", getIntent().getStringExtra("start_point"),
				getIntent().getStringExtra("end_point"),
				String.valueOf(HitchKeyMainActivity.departCalendar.getTimeInMillis()),
				String.valueOf(route.getDepartTimeLong()), now, now, true);
		statusView.setText(record.status);
		getCloudBackend().insert(new RequestEntity(record).getEntity(), new SendStatusCallback(this, record));
	}

	/**
	 * Accepts or declines the request made to me: the stored entity and the local row are
	 * updated and the answer goes back to the requester.
	 */
	void answerRequest(RequestStatus status) {
		acceptButton.setVisibility(View.GONE);
		declineButton.setVisibility(View.GONE);
		RequestRecord record = item.getRequest();
		record.status = status.toString();
		record.updatedDateTime = String.valueOf(System.currentTimeMillis());
		record.sendStatusTo = record.fromEmailId;
		record.setSync(true);
		statusView.setText(record.status);
		CloudEntity entity = new RequestEntity(record).getEntity();
		entity.setId(record.id);
		new Thread(new SendRunnable(this, entity)).start();
		routeStore.updateRequest(record);
		executeAsync(record);
	}

	void executeAsync(RequestRecord record) {
		AppUtils.showProgress(this, "Sending", false, false);
		new SendStatusTask(this).execute(new RequestRecord[] { record });
	}
}

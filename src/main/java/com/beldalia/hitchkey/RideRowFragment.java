/*
 * Builds one row of a ride list from a trip state. newInstance flattens the route, the optional
 * request and the optional user into argument strings. onCreate reads them back into fields, and
 * onCreateView binds them to the row layout. The time and the origin and destination shown depend
 * on whether a request exists and whether another user sent it. A row whose sync flag is false
 * gets a green background, and tapping the row goes to a RouteClickListener built from this
 * fragment.
 */
package com.beldalia.hitchkey;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.ProfilePicCustomView;
import com.beldalia.hitchkey.utility.TripState;

public class RideRowFragment extends Fragment {
	/**
	 * Bundle keys that newInstance writes and onCreate reads, so both sides must use the same
	 * constants; the sync flag uses the literal "IS_SYNC" in both places instead.
	 */
	static String nameKey = "NAME";
	static String actRouteIdKey = "ACT_ROUTE_ID";
	static String requestIdKey = "REQUEST_ID";
	static String companyKey = "COMPANY";
	static String originKey = "ORIGIN";
	static String destinationKey = "DESTINATION";
	static String fbUserIdKey = "FB_USER_ID";
	static String userIdKey = "USER_ID";
	static String ownerEmailKey = "OWNER_EMAIL_ID";
	static String timeKey = "Time";
	static String isRequestKey = "IS_REQUEST";
	static String blobImageKey = "BLOB_IMAGE";

	String name;
	String actRouteId;
	String requestId;
	String company = "";
	String location;
	String fbUserId;
	String time;
	String userId;
	String ownerEmail;
	String blobImage;
	View rowView;
	boolean isSync;

	public static RideRowFragment newInstance(TripState state) {
		RideRowFragment fragment = new RideRowFragment();

		Bundle args = new Bundle();
		args.putString(actRouteIdKey, state.getActiveRoute().getKey());
		args.putString(ownerEmailKey, state.getActiveRoute().getName());
		String time = "";
		String isSync;
		// A one-time route shows its departure time and its day label on two lines; any other
		// value of getActive shows only the time.
		if (state.getActiveRoute().getActive().equals("ONE_TIME")) {
			time = AppUtils.formatTime(state.getActiveRoute().getDepartTimeLong()
					.longValue())
					+ "\n"
					+ AppUtils.formatDayLabel(state.getActiveRoute()
							.getDepartTimeLong().longValue());
		} else {
			time = AppUtils.formatTime(state.getActiveRoute().getDepartTimeLong()
					.longValue());
		}

		// With a request, its id and sync flag are stored, and the time switches to the owner's
		// departure time plus its day.
		if (state.getRequest() != null) {
			isSync = String.valueOf(state.getRequest().isSync);
			args.putString(requestIdKey, String.valueOf(state.getRequest().id));
			time = AppUtils.formatTime(Long.valueOf(state.getRequest().ownerDepartTime)
					.longValue())
					+ "\n"
					+ AppUtils.formatDayLabel(Long.valueOf(state.getRequest().ownerDepartTime).longValue());
			// Requests made by other users show their own origin, destination and time
			if (!state.getRequest().fromEmailId
					.equalsIgnoreCase(PreferencesStore.getAccountName())) {
				args.putBoolean(isRequestKey, true);
				args.putString(originKey, state.getRequest().startPoint);
				args.putString(destinationKey, state.getRequest().endPoint);
				time = AppUtils.formatTime(Long.valueOf(state.getRequest().departTime)
						.longValue())
						+ "\n"
						+ AppUtils.formatDayLabel(Long.valueOf(state.getRequest().departTime)
								.longValue());
			}
		} else {
			// Without a request the row counts as synced, so it keeps the default background.
			isSync = "true";
		}

		// originKey is still unset unless another user's request filled it, so here the row falls
		// back to the route's own origin and destination and is marked as not a request.
		if (args.getString(originKey) == null) {
			args.putBoolean(isRequestKey, false);
			args.putString(originKey, state.getActiveRoute().getOrigin());
			args.putString(destinationKey, state.getActiveRoute().getDestination());
		}
		args.putString("IS_SYNC", isSync);
		args.putString(timeKey, time);
		if (state.getUser() != null) {
			args.putString(nameKey, state.getUser().getUserName());
			args.putString(companyKey, state.getUser().getCompanyName());
			args.putString(fbUserIdKey, state.getUser().getUserFbId());
			args.putString(userIdKey, state.getUser().getEmailId());
			args.putString(blobImageKey, state.getUser().getBlobImg());
		} else {
			// Without user details, the name is the part of the route's name before the first '@';
			// for example, "rider@host" gives "rider".
			args.putString(nameKey, state.getActiveRoute().getName().split("@")[0]);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			name = args.getString(nameKey);
			actRouteId = args.getString(actRouteIdKey);
			company = args.getString(companyKey);
			// For another user's request, a placeholder shows until DestinationLabelTask, started
			// with the same arguments, runs. Otherwise the label is "origin-destination".
			location = "Retrieving Location...";
			if (args.getBoolean(isRequestKey)) {
				new DestinationLabelTask(this, args).execute();
			} else {
				location = args.getString(originKey) + "-"
						+ args.getString(destinationKey);
			}

			fbUserId = args.getString(fbUserIdKey);
			time = args.getString(timeKey);
			// Boolean.valueOf returns true only for "true" in any case, so a missing string reads
			// as synced = false.
			isSync = Boolean.valueOf(args.getString("IS_SYNC"));
			userId = args.getString(userIdKey);
			ownerEmail = args.getString(ownerEmailKey);
			requestId = args.getString(requestIdKey);
			blobImage = args.getString(blobImageKey);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rowView = inflater.inflate(R.layout.list_row, container, false);

		TextView nameView = (TextView) rowView.findViewById(R.id.userName);
		TextView locationView = (TextView) rowView
				.findViewById(R.id.destination);
		TextView companyView = (TextView) rowView
				.findViewById(R.id.companyName);
		TextView timeView = (TextView) rowView.findViewById(R.id.time);
		ImageView image = (ImageView) rowView.findViewById(R.id.imgOwnerLift);
		// The owner icon shows only when the user's email matches the route owner's, ignoring case
		// and surrounding spaces; if either value is null, the lift icon shows.
		if (userId != null && ownerEmail != null
				&& userId.trim().equalsIgnoreCase(ownerEmail.trim())) {
			image.setBackgroundResource(R.drawable.owner);
		} else {
			image.setBackgroundResource(R.drawable.lift);
		}
		nameView.setText(name);
		locationView.setText(location);
		companyView.setText(company);
		ProfilePicCustomView proPicView = (ProfilePicCustomView) rowView
				.findViewById(R.id.customProPicView);
		proPicView.updateProfile(fbUserId, blobImage);
		timeView.setText(time);
		if (!isSync) {
			// Opaque green (ARGB 0xFF70DB70) marks rows that are not yet synced.
			rowView.setBackgroundColor(0xFF70DB70);
		}
		rowView.setOnClickListener(new RouteClickListener(this));
		return rowView;
	}

}

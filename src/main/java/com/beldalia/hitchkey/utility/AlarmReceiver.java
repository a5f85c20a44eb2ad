/*
 * Handles the daily leaving alarms. On each broadcast it connects a Google location client, and
 * once connected it decides whether to show a "Leaving for Work" or "Leaving for Home"
 * notification. onReceive stores the alarm's type and nominal time in fields that the connection
 * and location callbacks read later. On weekdays with both home and work geofences set, it
 * notifies only when the device is near the starting place. It checks the last known location
 * first, or else requests up to two fresh updates. Without both geofences it notifies without a
 * location check.
 */
package com.beldalia.hitchkey.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationRequest;
import com.beldalia.hitchkey.HitchKeyMainActivity;
import com.beldalia.hitchkey.R;

import java.util.Calendar;

public class AlarmReceiver extends BroadcastReceiver implements
		com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
		com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {

	/**
	 * Created for each broadcast; the callbacks below use it to read or request locations.
	 */
	private com.google.android.gms.common.api.GoogleApiClient locationClient;

	Context appContext;
	
	/**
	 * Assigned in onReceive after connect() is called and read by the connection and location
	 * callbacks.
	 */
	String notifType;
	/**
	 * -1 when the intent has no ALARM_NOTIF_TIME extra.
	 */
	Long notifTime;
	private Intent buildNotifIntent(Context appContext) {
		// Each action opens the main activity carrying the alarm type. NEW_TASK is needed to start
		// an activity from a receiver, and SINGLE_TOP reuses the activity if it is already on top.
		Intent notificationIntent = new Intent(appContext,
				HitchKeyMainActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.putExtra("ALARM_NOTIF_TYPE", notifType);
		return notificationIntent;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// The connection is asynchronous; the onConnected(Bundle) callback does the work once connected.
		locationClient = LocationClientFactory.getInstance().createClient(
				context, this);
		if (locationClient != null) {
			locationClient.connect();
		}
	
		notifType = intent.getStringExtra("ALARM_NOTIF_TYPE");
		notifTime = intent.getLongExtra("ALARM_NOTIF_TIME",-1);
		appContext = context;

	}


	@Override
	public void onConnectionSuspended(int arg0) {
	
	}

	@Override
	public void onLocationChanged(Location arg0) {
			
		// Reached only through the requestLocationUpdates call in onConnected; the content here is
		// the alarm type followed directly by "Location changed".
		String notifContent = notifType
				+ "Location changed";
	
		checkLocationAndNotify(notifContent, arg0);
	}
	
	@Override
	public void onConnected(Bundle arg0) {
			
		String notifContent;
		// Any type other than NOTIF_HOME_TO_WORK is treated as the trip home.
		if(notifType.equalsIgnoreCase("NOTIF_HOME_TO_WORK")){
			notifContent = "Leaving for Work";
		}else {
			notifContent = "Leaving for Home";
		}
		
		// On other days no notification is considered.
		if (AppUtils.isWeekday()) {
			Location loc = com.google.android.gms.location.LocationServices.FusedLocationApi.getLastLocation(locationClient);
			if (GeofenceState.isBothGeofencesSet()) {
				if (loc != null) {
					checkLocationAndNotify(notifContent, loc);

				} else {
					com.google.android.gms.location.LocationServices.FusedLocationApi.requestLocationUpdates(locationClient,
							buildLocationRequest(), this);
				}
			} else {
				// Without both geofences there is nothing to compare against, so the notification
				// goes out without a location check.
				showLeavingNotification(appContext, notifContent);
			}
		}
	
	}

	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	
	}

	

	private LocationRequest buildLocationRequest() {
		LocationRequest request = LocationRequest.create();
		request.setPriority(102);
		request.setInterval(TimeUtil.hoursToMillis(
				6.0F));
		request.setFastestInterval(TimeUtil.minutesToMillis(2.0F));
		// With a six-hour interval, a two-minute fastest interval and at most two updates, the
		// request ends by itself after the second fix.
		request.setNumUpdates(2);
		return request;
	}

	private void checkLocationAndNotify(String notifContent, Location loc) {
		// Home-to-work notifies only near home and work-to-home only near work; any other type
		// never notifies from here.
		if((notifType.equalsIgnoreCase("NOTIF_HOME_TO_WORK") && GeofenceState.isNearHome(loc)) || (notifType.equalsIgnoreCase("NOTIF_WORK_TO_HOME") && GeofenceState.isNearWork(loc))){
			showLeavingNotification(appContext, notifContent);
		}
		
	}


	private void showLeavingNotification(Context appContext, String notifContent) {
		
		// Drops stale alarms by comparing the nominal time carried in the intent with the current
		// time through TimeUtil.hoursBetween.
		if(TimeUtil.hoursBetween(notifTime, Calendar.getInstance().getTimeInMillis())<=2){
			// A fixed id 2 makes a newer leaving notification replace the older one, and
			// GeofenceTransitionsIntentService cancels this same id when a geofence is exited.
			int notificationId = 2;
			NotificationManager mNotifyManager = (NotificationManager) appContext
					.getSystemService(Context.NOTIFICATION_SERVICE);
	
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(appContext)
					.setAutoCancel(true)
					.setSmallIcon(R.drawable.ic_launcher)
					.setContentTitle(notifContent).setContentText("Tap the time."
							+ "You are leaving...");
	
			// An empty stored ringtone skips the custom sound.
			if (!TextUtils.isEmpty(PreferencesStore.getNotificationRingtone())) {
				mBuilder.setSound(Uri.parse(PreferencesStore
						.getNotificationRingtone()));
			}
	
			Intent notificationIntent = buildNotifIntent(appContext);
			Intent notificationIntent15 = buildNotifIntent(appContext);
			Intent notificationIntent30 = buildNotifIntent(appContext);
			notificationIntent15.putExtra("NOTIF_LEAVING_TIME",
					"NOTIF_LEAVING_15MINS");
			notificationIntent30.putExtra("NOTIF_LEAVING_TIME",
					"NOTIF_LEAVING_30MINS");
			notificationIntent.putExtra("NOTIF_LEAVING_TIME",
					"NOTIF_LEAVING_LATER");
	
			// The three intents differ only in their extras, which PendingIntent matching ignores.
			// The distinct request codes 3, 4 and 5 keep FLAG_UPDATE_CURRENT from overwriting one
			// action's extras with another's.
			PendingIntent latePendingIntent = PendingIntent.getActivity(
					appContext, 5, notificationIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent plus15PendingIntent = PendingIntent.getActivity(
					appContext, 3, notificationIntent15,
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent plus30PendingIntent = PendingIntent.getActivity(
					appContext, 4, notificationIntent30,
					PendingIntent.FLAG_UPDATE_CURRENT);
	
			mBuilder.addAction(0,"in 15 mins", plus15PendingIntent);
			mBuilder.addAction(0,"in 30 mins", plus30PendingIntent);
			mBuilder.addAction(0,"Later", latePendingIntent);
	
			mBuilder.setDefaults(Notification.DEFAULT_ALL);
	
			// Tapping the notification body acts like the "Later" action.
			mBuilder.setContentIntent(latePendingIntent);
	
			mBuilder.setAutoCancel(true);
	
			mNotifyManager.notify(notificationId, mBuilder.build());
		}
	}

}

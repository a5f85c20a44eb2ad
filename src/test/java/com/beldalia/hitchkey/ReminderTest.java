/*
 * Checks leaving reminders, starting with the two daily alarms set at launch and alarms for
 * routine rides. It also checks the AlarmReceiver's location test near home or work, re-scheduling
 * after a reboot, and the geofence exit that cancels a reminder. Finally it checks the live
 * location that a reminder-opened main screen writes to its ride. start puts home and work
 * coordinates in the preferences before launch; reminder reads notification id 2, the id the
 * leaving reminder uses. onWeekday shifts the default time zone so that paths limited to weekdays
 * also run on a weekend.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import com.beldalia.hitchkey.utility.AlarmReceiver;
import com.beldalia.hitchkey.utility.AlarmScheduler;
import com.beldalia.hitchkey.utility.GeofenceTransitionsIntentService;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Leaving reminders and the live location. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
	static final double[] HOME = { 18.5913, 73.7389 };
	static final double[] WORK = { 18.5204, 73.8567 };
	/**
	 * A position well away from both home and work.
	 */
	static final double[] AWAY = { 18.4500, 73.8000 };
	static final long HOUR = 60 * 60 * 1000L;
	final Context app = RuntimeEnvironment.getApplication();

	HitchKeyMainActivity start() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, HOME[0], HOME[1]);
		UserPrefs.setHomeCoordinates(HOME[0] + "," + HOME[1]);
		UserPrefs.setOfficeCoordinates(WORK[0] + "," + WORK[1]);
		return AppHarness.launch(AppHarness.ACCOUNT);
	}

	static Location at(double[] place) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(place[0]);
		location.setLongitude(place[1]);
		// Stamped with the current time so the fix counts as fresh.
		location.setTime(System.currentTimeMillis());
		return location;
	}

	void moveTo(double[] place) {
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(place));
	}

	Notification reminder() {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
	}

	ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	/** The home-to-work alarm (request code 6). */
	ShadowAlarmManager.ScheduledAlarm homeToWork() {
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
			if (shadowOf(alarm.operation).getRequestCode() == 6) {
				return alarm;
			}
		}
		return null;
	}

	/**
	 * Minutes since local midnight, e.g. 16:30 gives 16*60+30 = 990.
	 */
	static int minuteOfDay(long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		return calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
	}

	static String title(Notification notification) {
		return notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
	}

	/** Runs the path with the device's date moved on to a weekday, whatever day today is. */
	static void onWeekday(Runnable path) {
		TimeZone zone = TimeZone.getDefault();
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// Saturday moves on two days and Sunday one, both landing on Monday; any weekday stays as
		// it is.
		int days = day == Calendar.SATURDAY ? 2 : day == Calendar.SUNDAY ? 1 : 0;
		// Adding whole days to the raw offset moves the local date forward by that many days at
		// the same clock time; the finally block restores the real zone for later code.
		TimeZone.setDefault(new SimpleTimeZone(zone.getRawOffset() + days * 24 * (int) HOUR, "weekday"));
		try {
			path.run();
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** An alarm delivered to a fresh receiver, its location client connected. */
	AlarmReceiver alarm(String type, long time) {
		// Calls onReceive directly rather than through the alarm manager, and returns the receiver
		// so the test can feed it location changes.
		AlarmReceiver receiver = new AlarmReceiver();
		receiver.onReceive(app, new Intent(app, AlarmReceiver.class).putExtra("ALARM_NOTIF_TYPE", type)
				.putExtra("ALARM_NOTIF_TIME", time));
		AppHarness.idle();
		return receiver;
	}

	@Test
	public void alarmNearHomeNotifiesWithThreeActionsAndLeavingCancelsIt() throws Exception {
		start();
		for (ShadowAlarmManager.ScheduledAlarm daily : alarms().getScheduledAlarms()) {
			int code = shadowOf(daily.operation).getRequestCode();
			// The daily alarms stand at 08:00 (minute 480) for home to work and 16:30 (minute 990)
			// for work to home.
			assertEquals(code == 6 ? 8 * 60 : 16 * 60 + 30, minuteOfDay(daily.triggerAtTime));
			assertEquals(code == 6 ? "NOTIF_HOME_TO_WORK" : "NOTIF_WORK_TO_HOME",
					shadowOf(daily.operation).getSavedIntent().getStringExtra("ALARM_NOTIF_TYPE"));
		}

		// a routine ride at 00:30 on a month's last day is reminded at 23:30 the day before
		long ride = new GregorianCalendar(2099, Calendar.JANUARY, 31, 0, 30).getTimeInMillis();
		AlarmScheduler.getInstance().scheduleAlarm(app, "NOTIF_HOME_TO_WORK", ride);
		assertEquals(ride - HOUR, homeToWork().triggerAtTime);

		// the routine ride's alarm replaces the daily one and goes off now, at home
		AlarmScheduler.getInstance().scheduleAlarm(app, "NOTIF_HOME_TO_WORK", System.currentTimeMillis() + HOUR);
		// The alarm keeps request code 6, so it replaces the daily home-to-work alarm and the
		// count stays two.
		assertEquals(2, alarms().getScheduledAlarms().size());
		onWeekday(new Runnable() {
			public void run() {
				try {
					// Sending the pending intent fires the alarm at once; the second idle runs
					// work queued during the first.
					homeToWork().operation.send();
				} catch (PendingIntent.CanceledException e) {
					throw new AssertionError(e);
				}
				AppHarness.idle();
				AppHarness.idle();
			}
		});
		assertEquals("Leaving for Work", title(reminder()));
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);

		// any day, the location callback near home notifies
		alarm("NOTIF_HOME_TO_WORK", System.currentTimeMillis()).onLocationChanged(at(HOME));
		Notification reminder = reminder();
		// The title is the alarm type followed directly by "Location changed".
		assertEquals("NOTIF_HOME_TO_WORKLocation changed", title(reminder));
		assertEquals(3, reminder.actions.length);
		String[] labels = { "in 15 mins", "in 30 mins", "Later" };
		String[] leaving = { "NOTIF_LEAVING_15MINS", "NOTIF_LEAVING_30MINS", "NOTIF_LEAVING_LATER" };
		for (int i = 0; i < 3; i++) {
			assertEquals(labels[i], reminder.actions[i].title.toString());
			Intent open = shadowOf(reminder.actions[i].actionIntent).getSavedIntent();
			assertEquals(HitchKeyMainActivity.class.getName(), open.getComponent().getClassName());
			assertEquals("NOTIF_HOME_TO_WORK", open.getStringExtra("ALARM_NOTIF_TYPE"));
			assertEquals(leaving[i], open.getStringExtra("NOTIF_LEAVING_TIME"));
		}

		// after a reboot the alarms and both geofences are set again; leaving home cancels the reminder
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
		AppHarness.idle();
		assertEquals(2, alarms().getScheduledAlarms().size());
		assertEquals(8 * 60, minuteOfDay(homeToWork().triggerAtTime));
		moveTo(HOME);
		moveTo(AWAY);
		AppHarness.idle();
		// The first started service is the entry at home and is skipped; the next one is the exit.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Intent exit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// A default of true makes a missing extra fail the check.
		assertEquals(false, exit.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, true));
		// Handling the exit transition cancels the leaving reminder.
		Robolectric.buildIntentService(GeofenceTransitionsIntentService.class, exit).create().handleIntent();
		assertNull(reminder());
	}

	@Test
	public void farAwayAndStaleAlarmsStaySilent() throws Exception {
		start();
		moveTo(AWAY);
		// A home-to-work alarm away from home and a work-to-home alarm at home both stay silent.
		alarm("NOTIF_HOME_TO_WORK", System.currentTimeMillis()).onLocationChanged(at(AWAY));
		alarm("NOTIF_WORK_TO_HOME", System.currentTimeMillis()).onLocationChanged(at(HOME));
		assertNull(reminder());
		// A three-hour-old alarm stays silent even at home, while a one-hour-old work-to-home
		// alarm at work still notifies.
		alarm("NOTIF_HOME_TO_WORK", System.currentTimeMillis() - 3 * HOUR).onLocationChanged(at(HOME));
		assertNull(reminder());
		alarm("NOTIF_WORK_TO_HOME", System.currentTimeMillis() - HOUR).onLocationChanged(at(WORK));
		assertEquals("NOTIF_WORK_TO_HOMELocation changed", title(reminder()));

		// with only home set the alarm notifies wherever the device is, on weekdays
		((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
		// With the office coordinates cleared, the alarm notifies without any location check, on a
		// weekday.
		UserPrefs.setOfficeCoordinates("");
		onWeekday(new Runnable() {
			public void run() {
				alarm("NOTIF_HOME_TO_WORK", System.currentTimeMillis());
			}
		});
		assertEquals("Leaving for Work", title(reminder()));
	}

	@Test
	public void reminderStartedMainScreenKeepsTheLiveLocation() throws Exception {
		CloudBackendMessaging.clear();
		HitchKeyMainActivity main = start();
		CloudEntity ride = new CloudEntity("ActiveRoute");
		ride.put("name", AppHarness.ACCOUNT);
		ride.put("current_location", HOME[0] + "," + HOME[1]);
		final String[] id = new String[1];
		main.getCloudBackend().insert(ride, new CloudCallbackHandler<CloudEntity>() {
			public void onComplete(CloudEntity saved) {
				id[0] = saved.getId();
			}
		});
		AppHarness.idle();
		// Storing the ride's id as the home-to-work key lets a reminder-opened main screen select
		// this ride.
		PreferencesStore.setHomeWorkKey(id[0]);

		long opened = System.currentTimeMillis();
		HitchKeyMainActivity reminded = Robolectric.buildActivity(HitchKeyMainActivity.class,
				new Intent(app, HitchKeyMainActivity.class).putExtra("ALARM_NOTIF_TYPE", "NOTIF_HOME_TO_WORK")
						.putExtra("NOTIF_LEAVING_TIME", "NOTIF_LEAVING_15MINS")).setup().get();
		AppHarness.idle();
		assertEquals(id[0], reminded.selectedRide.getKey());
		// Adding 30 s before dividing by 60000 rounds to the nearest minute: 14 min 50 s gives
		// (890000 + 30000) / 60000 = 15.
		assertEquals(15, (HitchKeyMainActivity.departCalendar.getTimeInMillis() - opened + 30000) / 60000);

		// two minutes later the device is 1.5 km on: the ride keeps it; a 300 m step more is not kept
		moveTo(new double[] { HOME[0] + 0.0135, HOME[1] });
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals((HOME[0] + 0.0135) + "," + HOME[1], stored(reminded, id[0]));
		// 0.0027 degrees further is about 300 m, so the stored location stays at the previous
		// point.
		moveTo(new double[] { HOME[0] + 0.0162, HOME[1] });
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals((HOME[0] + 0.0135) + "," + HOME[1], stored(reminded, id[0]));
	}

	static Object stored(HitchKeyMainActivity activity, String id) throws Exception {
		return activity.getCloudBackend().getAll("ActiveRoute", Collections.singletonList(id)).get(0).get("current_location");
	}
}

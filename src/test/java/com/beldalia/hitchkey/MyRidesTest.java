/*
 * Tests my rides: the list, a ride's detail screen, switching a ride to one time, saving,
 * deleting, and how past rides behave. start() must run first, since it prepares the device and
 * sets main, which offer() and openList() both use. Rides are inserted straight into the backend
 * through offer(); screens are reached the way a user would, from main's menu to the list and from
 * a list row to the detail. DetailScreen stands in for the detail activity so that going back up
 * to the list becomes visible as a finish plus a started list intent.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.beldalia.hitchkey.cache.RequestCache;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.JsonValue;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.google.api.client.util.DateTime;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/** My rides, their detail, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class MyRidesTest {
	/** The detail screen, with the system's part of up navigation (Robolectric has none). */
	public static class DetailScreen extends MyRideDetailActivity {
		@Override
		public boolean navigateUpTo(Intent upIntent) {
			// Starts the up intent with CLEAR_TOP and finishes this screen; waitUpToList looks for
			// exactly that finish and that started intent.
			startActivity(new Intent(upIntent).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
	}

	/**
	 * One hour in milliseconds: 3,600,000.
	 */
	static final long HOUR = 60 * 60 * 1000L;
	/**
	 * Set by start(); every helper that opens screens goes through it.
	 */
	HitchKeyMainActivity main;

	/** Stores a ride of mine as offering one leaves it; returns its id. */
	String offer(String from, String to, long departTime, String frequency) throws Exception {
		// Filled by the insert callback during the idle below; get(0) needs that callback to have
		// run.
		final List<CloudEntity> saved = new ArrayList<CloudEntity>();
		// The addresses are the place names plus " Road" and " Park", and the localities list
		// from, Baner, to; the detail screen later shows "Aundh Road", "Wakad Park" and the route
		// "○  Baner".
		main.getCloudBackend().insertAll(Collections.singletonList(new ActiveRouteEntity(AppHarness.ACCOUNT, from, from + " Road",
				to, to + " Park", "18.59,73.73", new JsonValue().setValue("_p~iF~ps|U"), from + "; Baner; "
				+ to + "; ", new DateTime(departTime), departTime, frequency).getEntity()), new CloudCallbackHandler<List<CloudEntity>>() {
			public void onComplete(List<CloudEntity> result) {
				saved.addAll(result);
			}
		});
		AppHarness.idle();
		Thread.sleep(5);
		return saved.get(0).getId();
	}

	/**
	 * Returns null when the menu click starts no activity, as with no rides stored.
	 */
	MyRideListActivity openList() {
		shadowOf(main).clickMenuItem(R.id.action_my_rides);
		AppHarness.idle();
		Intent started = shadowOf(main).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(MyRideListActivity.class, started).setup().get();
	}

	/**
	 * The list must have started MyRideDetailActivity; the same intent then builds DetailScreen in
	 * its place.
	 */
	MyRideDetailActivity openDetail(MyRideListActivity list, int row) {
		shadowOf(list.getListView()).performItemClick(row);
		Intent started = shadowOf(list).getNextStartedActivity();
		assertEquals(MyRideDetailActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(DetailScreen.class, started).setup().get();
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row view for the given position rather than reusing one.
	 */
	static String row(MyRideListActivity list, int position, int id) {
		return text(list.getListAdapter().getView(position, null, list.getListView()), id);
	}

	/** Picks One time in the spinner, then the day and time in the pickers that open. */
	static void pickOneTime(MyRideDetailActivity detail, Calendar day, int hour, int minute) {
		// Selection 0 is One time; picking it opens the date picker, and confirming the date opens
		// the time picker.
		MyRideDetailFragment.frequencySpinner.setSelection(0);
		AppHarness.idle();
		DatePickerDialog date = (DatePickerDialog) picker(detail).getDialog();
		date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		TimePickerDialog time = (TimePickerDialog) picker(detail).getDialog();
		time.updateTime(hour, minute);
		time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	/**
	 * Returns the last added DialogFragment in the manager's list, or null when none is added.
	 */
	static DialogFragment picker(MyRideDetailActivity detail) {
		DialogFragment shown = null;
		for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof DialogFragment && fragment.isAdded()) {
				shown = (DialogFragment) fragment;
			}
		}
		return shown;
	}

	/** Waits for the screen to go back up to the list. */
	static void waitUpToList(final MyRideDetailActivity detail) throws Exception {
		// Polls until the detail screen is finishing, then expects the list to have been started.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return detail.isFinishing();
			}
		});
		assertEquals(MyRideListActivity.class.getName(),
				shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
	}

	void start() throws Exception {
		// Runs before the device is prepared, so each test starts from a fresh
		// CloudBackendMessaging state.
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		main = AppHarness.launch(AppHarness.ACCOUNT);
		shadowOf(main).clearNextStartedActivities();
	}

	@Test
	public void listEditSaveAndDeleteRoutineRide() throws Exception {
		start();
		// With no rides the list screen doesn't open, and no dialog is left showing.
		assertNull(openList());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// The routine ride leaves 30 h from now and the one-time ride 2 h from now; with the
		// latest departure first, the routine ride is row 0 and Kothrud-Hadapsar row 1.
		long weekdayTime = System.currentTimeMillis() + 30 * HOUR;
		String routine = offer("Aundh", "Wakad", weekdayTime, "YES");
		offer("Kothrud", "Hadapsar", System.currentTimeMillis() + 2 * HOUR, "ONE_TIME");
		// Marks the routine ride as the home-to-work ride, which the delete prompt below asks
		// about.
		PreferencesStore.setHomeWorkKey(routine);

		// the latest departure first
		MyRideListActivity list = openList();
		assertEquals(2, list.getListAdapter().getCount());
		assertEquals("Kothrud-Hadapsar", row(list, 1, R.id.tvRideRoute));
		assertEquals(AppUtils.formatTime(weekdayTime) + " on weekdays", row(list, 0, R.id.tvRideTime));

		MyRideDetailActivity detail = openDetail(list, 0);
		View screen = detail.getWindow().getDecorView();
		assertEquals("I am offering a Ride", text(screen, R.id.tvOfferOrLooking));
		assertEquals("Aundh Road", text(screen, R.id.tvFromAdd));
		assertEquals("Wakad Park", text(screen, R.id.tvToAdd));
		assertEquals(AppUtils.formatTime(weekdayTime) + " on weekdays.", text(screen, R.id.departDate));
		View route = detail.findViewById(R.id.tvTheRoute);
		// The ellipsis shows the route and a click on the route hides it again.
		detail.findViewById(R.id.tvEllipsis).performClick();
		assertTrue(route.isShown());
		assertEquals("○  Baner", text(screen, R.id.tvTheRoute));
		route.performClick();
		assertEquals(View.GONE, route.getVisibility());
		// Frequency "YES" shows as "Week days".
		assertEquals("Week days", MyRideDetailFragment.frequencySpinner.getSelectedItem());

		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Picks tomorrow at 7:45; the calendar is then set to the same hour and minute to build
		// the expected label.
		pickOneTime(detail, tomorrow, 7, 45);
		tomorrow.set(Calendar.HOUR_OF_DAY, 7);
		tomorrow.set(Calendar.MINUTE, 45);
		assertEquals(AppUtils.formatDayLabel(tomorrow.getTimeInMillis()) + " "
				+ AppUtils.formatTime(tomorrow.getTimeInMillis()), text(screen, R.id.departDate));
		detail.findViewById(R.id.btnSaveMyRide).performClick();
		waitUpToList(detail);
		CloudEntity stored = detail.getCloudBackend().getAll("ActiveRoute", Collections.singletonList(routine)).get(0);
		assertEquals("ONE_TIME", stored.get("is_active"));
		// Compared in whole minutes, because the calendar keeps the seconds and milliseconds of
		// the moment it was made.
		assertEquals(tomorrow.getTimeInMillis() / 60000, ((Long) stored.get("depart_time_long")) / 60000);

		// deleting the routine ride asks the routine prompt and clears its key; a failed delete keeps it
		list = openList();
		assertEquals("Aundh-Wakad", row(list, 0, R.id.tvRideRoute));
		final MyRideDetailActivity failing = openDetail(list, 0);
		// With the backend unreachable, the confirmed delete fails: the test expects an error
		// toast, the screen staying open and the home-to-work key kept.
		CloudBackendMessaging.unreachable = true;
		failing.findViewById(R.id.btnDeleteMyRide).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "Error while deleting.".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// Reset before the second delete so that one succeeds.
		CloudBackendMessaging.unreachable = false;
		assertFalse(failing.isFinishing());
		assertEquals(routine, PreferencesStore.getHomeWorkKey());
		detail = openDetail(list, 0);
		detail.findViewById(R.id.btnDeleteMyRide).performClick();
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("This is your routine Home to Work ride. Sure you want to delete?",
				shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUpToList(detail);
		// A successful delete clears the key to "", removes the entity and drops the ride's entry
		// from RequestCache.
		assertEquals("", PreferencesStore.getHomeWorkKey());
		assertTrue(detail.getCloudBackend().getAll("ActiveRoute", Collections.singletonList(routine)).isEmpty());
		assertFalse(RequestCache.requestsById.containsKey(routine));
	}

	@Test
	public void pastOneTimeRideIsCompletedAndPastDateRefused() throws Exception {
		start();
		// The one-time ride left 5 h ago and the weekday ride 3 h ago, so the weekday ride is row
		// 0 and the past one-time ride row 1.
		String ends = offer("Aundh", "Wakad", System.currentTimeMillis() - 5 * HOUR, "ONE_TIME");
		offer("Kothrud", "Hadapsar", System.currentTimeMillis() - 3 * HOUR, "YES");
		// a ride that found no locality between its two ends
		ActiveRouteEntity ride = new ActiveRouteEntity(main.getCloudBackend().getAll("ActiveRoute", Collections.singletonList(ends)).get(0));
		// With only its two ends as localities, the ride shows an empty route text.
		ride.setLocalities("Aundh;Wakad;");
		main.getCloudBackend().update(ride.getEntity());

		MyRideListActivity list = openList();
		MyRideDetailActivity completed = openDetail(list, 1);
		assertEquals("", text(completed.getWindow().getDecorView(), R.id.tvTheRoute));
		// A past one-time ride shows as completed, hides the frequency spinner and can't be saved.
		assertTrue(completed.findViewById(R.id.tvRideCompleted).isShown());
		assertEquals(View.GONE, completed.findViewById(R.id.spnFrequency).getVisibility());
		assertFalse(completed.findViewById(R.id.btnSaveMyRide).isEnabled());

		// a weekday ride can't become a one-time ride in the past; cancelling puts the frequency back too
		MyRideDetailActivity detail = openDetail(list, 0);
		// A weekday ride stays editable even though its last departure is past.
		assertTrue(detail.findViewById(R.id.btnSaveMyRide).isEnabled());
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Yesterday at 9:00 is refused with a toast, and the spinner goes back to "Week days".
		pickOneTime(detail, yesterday, 9, 0);
		assertEquals("Please set a future date", ShadowToast.getTextOfLatestToast());
		assertEquals("Week days", MyRideDetailFragment.frequencySpinner.getSelectedItem());
		MyRideDetailFragment.frequencySpinner.setSelection(0);
		AppHarness.idle();
		// Cancelling the date picker after picking One time again also puts "Week days" back.
		picker(detail).getDialog().cancel();
		AppHarness.idle();
		assertEquals("Week days", MyRideDetailFragment.frequencySpinner.getSelectedItem());
	}
}

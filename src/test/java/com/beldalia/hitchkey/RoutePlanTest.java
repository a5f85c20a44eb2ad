/*
 * Robolectric tests drive route planning in the main activity: picking From and To through the
 * AutoComplete activity result, pressing Go, choosing a departure in date and time dialogs, and
 * losing the maps service. pick first records the current place object and then waits until it is
 * replaced or the latest dialog has closed, which also ends the wait when a lookup fails. go
 * clears the map's camera beforehand, so a camera set during the wait can only come from this
 * press. Departure dialogs are found by fragment tag. pickDate opens and confirms the date dialog,
 * and pickTime only looks up the time dialog, so pickTime relies on the date step having opened
 * it.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/** Planning a route. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanTest {

	/** Taps From (tvHomeAdd) or To (tvOffAdd), picks the address in AutoComplete, waits for the place or for "Locating..." to close. */
	static void pick(final HitchKeyMainActivity activity, final int viewId, String address) throws Exception {
		// Compared by identity, so the wait ends only once a new place object is set.
		final Object before = viewId == R.id.tvHomeAdd ? activity.origin : activity.destination;
		activity.findViewById(viewId).performClick();
		// The click must start AutoComplete with request code 0 for From and 1 for To.
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AutoComplete.class.getName(), started.intent.getComponent().getClassName());
		assertEquals(viewId == R.id.tvHomeAdd ? 0 : 1, started.requestCode);
		// Delivers the picked address as AutoComplete would, through the address extra.
		shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK,
				new Intent().putExtra("address", address));
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				// A closed dialog ends the wait even when the place is unchanged, as with a lookup
				// that failed.
				return (viewId == R.id.tvHomeAdd ? activity.origin : activity.destination) != before
						|| !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/** Presses Go and waits until the routes are drawn and the camera fits them. */
	static void go(final HitchKeyMainActivity activity) throws Exception {
		// Without this reset, a camera left by an earlier Go would end the wait at once.
		activity.map.camera = null;
		activity.goButton.performClick();
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.map.camera != null;
			}
		});
	}

	private static void toggleDrawer(HitchKeyMainActivity activity) {
		activity.fabButton.performClick();
		// One second of main-looper time lets the drawer's posted work run before isOpened is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Tolerance is 1e-5 degrees, about one metre of latitude.
	 */
	static void assertNear(LatLng expected, LatLng actual) {
		assertEquals(expected.latitude, actual.latitude, 1e-5);
		assertEquals(expected.longitude, actual.longitude, 1e-5);
	}

	@Test
	public void pickedPlacesAndGoDrawTheServersRoutes() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		toggleDrawer(activity);
		// One toggle closes the drawer, so it is open at launch.
		assertFalse(activity.drawer.isOpened());

		pick(activity, R.id.tvHomeAdd, "Hinjawadi");
		// Hinjawadi resolves to 18.5912, 73.7389, within tolerance of the device position.
		assertNear(new LatLng(18.5912, 73.7389), activity.origin.getPosition());
		assertEquals("Hinjawadi", activity.map.markers.get(0).title);
		toggleDrawer(activity);
		assertTrue(activity.drawer.isOpened());
		// Go stays disabled until both ends are picked.
		assertFalse(activity.goButton.isEnabled());
		pick(activity, R.id.tvOffAdd, "Kharadi");
		assertNear(new LatLng(18.5515, 73.9348), activity.destination.getPosition());
		assertTrue(activity.goButton.isEnabled());

		go(activity);
		List<Polyline> lines = activity.map.polylines;
		// The first route is green and drawn on top at z-index 2, and the alternative is gray;
		// both run from marker to marker.
		assertEquals(2, lines.size());
		assertEquals(Color.GREEN, lines.get(0).color);
		assertEquals(2.0f, lines.get(0).zIndex, 0);
		assertEquals(Color.GRAY, lines.get(1).color);
		for (Polyline line : lines) {
			assertNear(activity.origin.getPosition(), line.points.get(0));
			assertNear(activity.destination.getPosition(), line.points.get(line.points.size() - 1));
		}
		String label = activity.locationText.getText().toString();
		assertEquals(activity.routeOptions.get(0).getLabel(), label);
		// For example, "via X (12.3 km, 25 mins)": one word after via, one decimal for kilometres.
		assertTrue(label, label.matches("via \\S+ \\(\\d+\\.\\d km, \\d+ mins\\)"));
		assertEquals(View.VISIBLE, activity.routeLayout.getVisibility());
		// The bounds take the lowest latitude from Kharadi, 18.5515, and the lowest longitude from
		// Hinjawadi, 73.7389.
		assertNear(new LatLng(18.5515, 73.7389), activity.map.camera.bounds.southwest);
	}

	@Test
	public void specialPlacesResolveAndPastDeparturesAreRefused() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5585, 73.808);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		// The office address is stored beforehand, so picking Work resolves to it.
		UserPrefs.setOfficeAddress("Magarpatta City, Pune");
		// Your Location resolves from the device position set above, giving the place name and the
		// current address.
		pick(activity, R.id.tvHomeAdd, "Your Location");
		assertEquals("Aundh", activity.origin.getName());
		assertEquals("Aundh, Pune", activity.currentAddress);
		pick(activity, R.id.tvOffAdd, "Work");
		assertEquals("Magarpatta", activity.destination.getName());
		// An address that gives no place leaves the previous destination in place.
		pick(activity, R.id.tvOffAdd, "Atlantis Avenue 12");
		assertEquals("Magarpatta", activity.destination.getName());

		// Tomorrow at 10:30 always lies in the future.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 10);
		tomorrow.set(Calendar.MINUTE, 30);
		pickDeparture(activity, tomorrow);
		assertEquals(AppUtils.formatDayLabel(tomorrow.getTimeInMillis()),
				HitchKeyMainActivity.departDateView.getText().toString());
		assertEquals(AppUtils.formatTime(tomorrow.getTimeInMillis()),
				HitchKeyMainActivity.departTimeView.getText().toString());
		// Closing and reopening the drawer must not change the chosen departure.
		long chosen = activity.getDepartTime();
		activity.drawer.close();
		activity.drawer.open();
		assertEquals(chosen, activity.getDepartTime());

		// Cloned and moved back two days, giving yesterday at 10:30.
		Calendar yesterday = (Calendar) tomorrow.clone();
		yesterday.add(Calendar.DAY_OF_MONTH, -2);
		pickDeparture(activity, yesterday);
		assertEquals("Please set a future date and time", ShadowToast.getTextOfLatestToast());
		// The refused departure leaves the earlier choice unchanged.
		assertEquals(chosen, activity.getDepartTime());

		// the time picker is back with the picked day after the screen is recreated (turned)
		pickDate(activity, tomorrow);
		// Only the hour changes, to 11:30, on the day already confirmed.
		tomorrow.set(Calendar.HOUR_OF_DAY, 11);
		Bundle state = new Bundle();
		// Saves state as a rotation would, and the new activity is built from that bundle.
		new Instrumentation().callActivityOnSaveInstanceState(activity, state);
		pickTime(Robolectric.buildActivity(HitchKeyMainActivity.class, activity.getIntent()).setup(state).get(),
				tomorrow);
		// The labels show tomorrow, so the picked day survived the recreation.
		assertEquals(AppUtils.formatDayLabel(tomorrow.getTimeInMillis()),
				HitchKeyMainActivity.departDateView.getText().toString());
		assertEquals(AppUtils.formatTime(tomorrow.getTimeInMillis()),
				HitchKeyMainActivity.departTimeView.getText().toString());
	}

	@Test
	public void unreachableMapsServiceIsReported() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		pick(activity, R.id.tvHomeAdd, "Hinjawadi");
		pick(activity, R.id.tvOffAdd, "Kharadi");
		// commit writes synchronously, so the next lookup already uses an address where nothing
		// answers.
		PreferenceManager.getDefaultSharedPreferences(activity).edit()
				.putString("maps_url_pref", "http://127.0.0.1:1").commit();

		pick(activity, R.id.tvOffAdd, "Wakad");
		// The failed lookup toasts and keeps Kharadi as the destination.
		assertEquals("Oops!! some network problem! :(", ShadowToast.getTextOfLatestToast());
		assertEquals("Kharadi", activity.destination.getName());
		// Reset so the wait below ends only on a toast raised by Go.
		ShadowToast.reset();
		activity.goButton.performClick();
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("Oops!! some network problem! :(", ShadowToast.getTextOfLatestToast());
		// The progress dialog is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void pickDeparture(HitchKeyMainActivity activity, Calendar when) {
		pickDate(activity, when);
		pickTime(activity, when);
	}

	private static void pickDate(HitchKeyMainActivity activity, Calendar when) {
		HitchKeyMainActivity.departDateView.performClick();
		AppHarness.idle();
		// Set through updateDate and confirmed with the positive button, as a user would.
		DatePickerDialog date = (DatePickerDialog) dialog(activity, "departDatePicker");
		date.updateDate(when.get(Calendar.YEAR), when.get(Calendar.MONTH), when.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	private static void pickTime(HitchKeyMainActivity activity, Calendar when) {
		// No click opens this dialog, so it must already be shown after a confirmed date.
		TimePickerDialog time = (TimePickerDialog) dialog(activity, "departTimePicker");
		time.updateTime(when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE));
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
	}

	private static Dialog dialog(HitchKeyMainActivity activity, String tag) {
		// Both pickers are dialog fragments registered under these tags.
		return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}
}

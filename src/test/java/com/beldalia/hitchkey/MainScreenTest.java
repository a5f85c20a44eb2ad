/*
 * Checks the main screen after a first launch from the launcher intent: which views show, that
 * registration posts the account and registration id to the chat server replacement, and that two
 * alarms are scheduled. It then checks what happens only once: the coach mark closes by itself,
 * and a second activity shows none and schedules no alarms. Last, the invite menu item's dialog
 * starts a contact pick.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.beldalia.hitchkey.utility.PreferencesStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The start and the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void startShowsMainScreenRegistersAndSchedulesReminders() throws Exception {
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		// Taken before launch, so the entry at this index is the first post the launch makes.
		final int before = AppHarness.received().length();
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);

		assertTrue(activity.homeAddressView.isShown());
		assertTrue(activity.officeAddressView.isShown());
		assertTrue(activity.drawer.isOpened());
		assertFalse(activity.goButton.isEnabled());
		assertEquals("Today", HitchKeyMainActivity.departDateView.getText().toString());

		AppHarness.waitUntil(new java.util.concurrent.Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Both must hold: the registration id is stored and at least one new post has
				// reached the server.
				return PreferencesStore.getRegistrationId() != null && AppHarness.received().length() > before;
			}
		});
		JSONObject register = AppHarness.received().getJSONObject(before);
		assertEquals("/register", register.getString("path"));
		assertEquals(AppHarness.ACCOUNT, register.getJSONObject("form").getString("fromEmail"));
		assertEquals(PreferencesStore.getRegistrationId(), register.getJSONObject("form").getString("regId"));

		AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

		// the first launch's coach mark closes by itself, and shows no more; nor are the daily alarms set again
		assertTrue(activity.coachMarkDialog.isShowing());
		// Moves the test clock 5 s; idleFor then runs the main looper's tasks due within another
		// second, which includes the coach mark's delayed close.
		SystemClock.sleep(5000);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(activity.coachMarkDialog.isShowing());
		// Clearing first means the zero count below reflects only what the second activity
		// schedules.
		alarms.cancelAll();
		// Built without the launcher intent and without the account pick.
		HitchKeyMainActivity second = Robolectric.buildActivity(HitchKeyMainActivity.class).setup().get();
		assertEquals(null, second.coachMarkDialog);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());

		// the invite dialog's button opens the contact picker
		shadowOf(activity).clickMenuItem(R.id.action_invite);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		AppHarness.idle();
		// The positive button starts a pick for a result, and the route layout stays hidden
		// meanwhile.
		assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
		assertEquals(View.GONE, activity.routeLayout.getVisibility());
	}
}

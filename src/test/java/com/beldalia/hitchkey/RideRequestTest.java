/*
 * Robolectric tests walk the main activity through a ride search into the route detail screen. The
 * first test requests another account's ride, and the second accepts a pushed request as the
 * ride's owner. searchBobsRide stores a ride an hour after the chosen departure, links it to both
 * picked places and searches, and request opens that ride's detail screen and taps Request. Each
 * test first clears the shared cloud store and prepares the device, since helpers from the other
 * test classes read and write that same store and the static toast state. Results are checked in
 * the local request database, the stored RequestsEntity and the last form posted to the harness
 * server.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudEntity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** A ride's detail, requesting it, and answering a request. */
@RunWith(RobolectricTestRunner.class)
public class RideRequestTest {
	/**
	 * BOB owns the ride being searched and requested; HOUR is 60 * 60 * 1000 milliseconds.
	 */
	static final String BOB = "bob@example.com";
	static final long HOUR = 3600000L;

	/**
	 * Polls every 100 ms, idling the harness each round, until the latest toast matches or seconds
	 * * 10 rounds pass. For example, 10 seconds gives 100 rounds, and the final assert then
	 * reports the toast actually shown.
	 */
	static void waitForToast(String text, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppHarness.idle();
			Thread.sleep(100);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Bob's ride Hinjawadi-Wakad-Kharadi, an hour after my departure, found by my search from Wakad to Kharadi. */
	static String searchBobsRide(HitchKeyMainActivity activity) throws Exception {
		// Both places are picked before the ride is stored, because the ride's departure is taken
		// from getDepartTime.
		RoutePlanTest.pick(activity, R.id.tvHomeAdd, "Wakad");
		RoutePlanTest.pick(activity, R.id.tvOffAdd, "Kharadi");
		CloudBackendMessaging store = activity.getCloudBackend();
		// ALONG passes Hinjawadi, Wakad, Kharadi in that order, so a search from Wakad to Kharadi
		// lies along it.
		String id = RideSearchTest.ride(store, BOB, RideSearchTest.ALONG, "ONE_TIME", activity.getDepartTime() + HOUR);
		// A search lists a ride only when both searched places carry locality records naming its
		// id.
		RideSearchTest.locality(store, "Wakad", id);
		RideSearchTest.locality(store, "Kharadi", id);
		RideSearchTest.search(activity);
		return id;
	}

	/** Opens the ride's row and requests it. */
	static ActiveRouteDetailActivity request(HitchKeyMainActivity activity, String id) throws Exception {
		// The click only records a start intent, so the test builds the detail activity from that
		// intent itself.
		Rides.row(activity, id).rowView.performClick();
		ActiveRouteDetailActivity screen = Robolectric.buildActivity(ActiveRouteDetailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// Request is offered only on another account's ride; on the owner's own ride it is GONE.
		assertEquals(View.VISIBLE, screen.requestButton.getVisibility());
		screen.requestButton.performClick();
		// Waiting for this toast makes the request's storage and sending finish before callers
		// read them.
		waitForToast("Status sent", 10);
		return screen;
	}

	@Test
	public void requestIsStoredKeptAndSent() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		// This name opens the sent msg field.
		UserPrefs.setUserName("Asha");
		String route = searchBobsRide(activity);

		// the owner's user is not loaded yet
		shadowOf(activity).clearNextStartedActivities();
		// The owner's user entity is not in the store yet, so the click only toasts and opens
		// nothing.
		Rides.row(activity, route).rowView.performClick();
		assertEquals("User being loaded. Try again in few seconds.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		// Storing the owner's user and searching again loads it, so the next click opens the
		// detail screen.
		activity.getCloudBackend().update(Rides.user("Bob", BOB, "Acme").getEntity());
		RideSearchTest.search(activity);
		ActiveRouteDetailActivity screen = request(activity, route);

		// kept locally as synced, stored, and sent for my own trip: Wakad to Kharadi at my departure
		List<RequestRecord> rows = new RequestDatabase(screen).getAllRequests();
		assertEquals(1, rows.size());
		RequestRecord local = rows.get(0);
		assertTrue(local.isSync);
		CloudEntity stored = screen.getCloudBackend().getAll("RequestsEntity", Arrays.asList(local.id)).get(0);
		assertEquals("REQUESTED", stored.get("status"));
		assertEquals(AppHarness.ACCOUNT, stored.get("lifterId"));
		assertEquals(BOB, stored.get("ownerId"));

		// The last entry the harness server received must be a /send post carrying the request as
		// form fields.
		JSONArray received = AppHarness.received();
		assertEquals("/send", received.getJSONObject(received.length() - 1).getString("path"));
		JSONObject form = received.getJSONObject(received.length() - 1).getJSONObject("form");
		// Start and end points are the picked Wakad and Kharadi, and REQUEST_DEPARTTIME is my
		// departure; the ride's own departure goes in REQUEST_OWNERDEPARTTIME.
		String[][] expected = { { "REQUEST_ID", local.id }, { "msg", "Asha requests a ride" },
				{ "fromEmail", AppHarness.ACCOUNT }, { "toEmail", BOB },
				{ "REQUEST_ACTROUTE_ID", route }, { "REQUEST_SEND_STATUS_TO", BOB },
				{ "REQUEST_STATUS", "REQUESTED" }, { "REQUEST_STARTPOINT", "18.5989,73.7646" },
				{ "REQUEST_ENDPOINT", "18.5515,73.9348" },
				{ "REQUEST_DEPARTTIME", String.valueOf(activity.getDepartTime()) },
				{ "REQUEST_OWNERDEPARTTIME", String.valueOf(activity.getDepartTime() + HOUR) },
				{ "REQUEST_CREATED_DATETIME", local.createdDateTime },
				{ "REQUEST_UPDATED_DATETIME", local.updatedDateTime } };
		for (String[] field : expected) {
			// The field name is the assert message, so a failure names the field that differs.
			assertEquals(field[0], field[1], form.getString(field[0]));
		}
	}

	@Test
	public void acceptUpdatesStoreAndRowAndTellsWhenServerIsDown() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		final HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		// The ride is owned by this device's account, so the pushed request below arrives as the
		// owner's to answer.
		ActiveRouteEntity route = Rides.store(activity, AppHarness.ACCOUNT, System.currentTimeMillis() + HOUR);
		activity.getCloudBackend().update(Rides.user("Bob", BOB, "Acme").getEntity());
		// Simulates a pushed request from BOB on that ride, with start and end points and the
		// ride's departure.
		MyRequestsTest.push("req-bob", BOB, route, "38.5,-120.2", "40.7,-120.95", route.getDepartTimeLong());
		shadowOf(activity).clickMenuItem(R.id.action_requests);
		// The requests list loads asynchronously, so the test waits for the pushed row.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Rides.row(activity, "req-bob") != null;
			}
		});
		// Kept so the later wait can tell a rebuilt row from this instance.
		final RideRowFragment pushed = Rides.row(activity, "req-bob");
		pushed.rowView.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		// For a request row, item_id carries the request id rather than the route id.
		assertEquals("req-bob", detail.getStringExtra("item_id"));
		ActiveRouteDetailActivity screen = Robolectric.buildActivity(ActiveRouteDetailActivity.class, detail)
				.setup().get();
		// On its own ride the owner sees Accept and no Request button.
		assertEquals(View.GONE, screen.requestButton.getVisibility());
		assertTrue(screen.acceptButton.isShown());

		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesStore.getRegistrationId() != null;
			}
		});
		// Sending now fails; the finally block brings the server back even when an assert fails,
		// so later tests are not affected.
		AppHarness.chatServer("/down");
		try {
			screen.acceptButton.performClick();
			AppHarness.waitUntil(new Callable<Boolean>() {
				// The stored status turns ACCEPTED although sending fails, so the store update
				// does not wait on delivery.
				public Boolean call() throws Exception {
					return "ACCEPTED".equals(activity.getCloudBackend().getAll("RequestsEntity", Arrays.asList("req-bob"))
							.get(0).get("status"));
				}
			});
			// The local record mirrors the answer and addresses the status to the requester, BOB.
			RequestRecord local = new RequestDatabase(screen).findById("req-bob");
			assertEquals("ACCEPTED", local.status);
			assertEquals(BOB, local.sendStatusTo);
			// five tries with a doubling 2-3 s backoff
			waitForToast("Message could not be sent", 60);
		} finally {
			AppHarness.chatServer("/up");
		}

		// answered, the row is no longer highlighted as new
		shadowOf(activity).clickMenuItem(R.id.action_requests);
		// Needs a new fragment instance, since the old row would already pass a plain non-null
		// check.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return Rides.row(activity, "req-bob") != null && Rides.row(activity, "req-bob") != pushed;
			}
		});
		// New requests are highlighted with a ColorDrawable background; once answered, the row has
		// none.
		assertFalse(Rides.row(activity, "req-bob").rowView.getBackground() instanceof ColorDrawable);
	}
}

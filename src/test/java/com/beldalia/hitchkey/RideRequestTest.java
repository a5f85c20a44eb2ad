package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.RequestEntity;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.TripState;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.google.b.a.a.d;
import com.google.b.a.a.s;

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

/** Job 6: a ride's detail, requesting it, and answering a request. */
@RunWith(RobolectricTestRunner.class)
public class RideRequestTest {
	static final String BOB = "bob@example.com";

	/** The pager row the app builds from the registry, as the search callbacks do. */
	static RideRowFragment showRow(HitchKeyMainActivity activity, String key) {
		activity.pagerAdapter.setItems(ItemRegistry.items);
		activity.listContainer.setVisibility(View.VISIBLE);
		AppHarness.idle();
		return Rides.row(activity, key);
	}

	static void waitForToast(String text, int seconds) throws Exception {
		for (int i = 0; i < seconds * 10 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
			AppHarness.idle();
			Thread.sleep(100);
		}
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestIsStoredKeptAndSent() throws Exception {
		d.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		UserPrefs.setUserName("Asha");
		ActiveRouteEntity route = Rides.store(activity, BOB, System.currentTimeMillis() + 3600000L);
		TripState item = new TripState(null, route, null);
		ItemRegistry.items.clear();
		ItemRegistry.addItem(route.getKey(), item);

		// the owner's user is not loaded yet
		shadowOf(activity).clearNextStartedActivities();
		showRow(activity, route.getKey()).rowView.performClick();
		assertEquals("User being loaded. Try again in few seconds.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());

		item.setTrip(Rides.user("Bob", BOB, "Acme"));
		showRow(activity, route.getKey()).rowView.performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(route.getKey(), detail.getStringExtra("item_id"));
		ActiveRouteDetailActivity screen = Robolectric.buildActivity(ActiveRouteDetailActivity.class,
				detail).setup().get();
		assertEquals(View.VISIBLE, screen.requestButton.getVisibility());

		screen.requestButton.performClick();
		waitForToast("Status sent", 10);

		List<RequestRecord> rows = new RequestDatabase(screen).getAllRequests();
		assertEquals(1, rows.size());
		RequestRecord local = rows.get(0);
		s stored = screen.g().a("RequestsEntity", Arrays.asList(local.id)).get(0);
		assertEquals("REQUESTED", stored.a("status"));
		assertEquals(AppHarness.ACCOUNT, stored.a("lifterId"));
		assertEquals(BOB, stored.a("ownerId"));

		JSONArray received = AppHarness.received();
		assertEquals("/send", received.getJSONObject(received.length() - 1).getString("path"));
		JSONObject form = received.getJSONObject(received.length() - 1).getJSONObject("form");
		String depart = String.valueOf(route.getDepartTimeLong());
		String[][] expected = { { "REQUEST_ID", local.id }, { "msg", "Asha requests a ride" },
				{ "fromEmail", AppHarness.ACCOUNT }, { "toEmail", BOB },
				{ "REQUEST_ACTROUTE_ID", route.getKey() }, { "REQUEST_SEND_STATUS_TO", BOB },
				{ "REQUEST_STATUS", "REQUESTED" }, { "REQUEST_STARTPOINT", "38.5,-120.2" },
				{ "REQUEST_ENDPOINT", "43.252,-126.453" }, { "REQUEST_DEPARTTIME", depart },
				{ "REQUEST_OWNERDEPARTTIME", depart },
				{ "REQUEST_CREATED_DATETIME", local.createdDateTime },
				{ "REQUEST_UPDATED_DATETIME", local.updatedDateTime } };
		for (String[] field : expected) {
			assertEquals(field[0], field[1], form.getString(field[0]));
		}
	}

	@Test
	public void acceptUpdatesStoreAndRowAndTellsWhenServerIsDown() throws Exception {
		d.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		final HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		ActiveRouteEntity route = Rides.store(activity, AppHarness.ACCOUNT, System.currentTimeMillis() + 3600000L);
		String now = "" + System.currentTimeMillis();
		final RequestRecord request = new RequestRecord(null, route.getKey(), BOB, AppHarness.ACCOUNT,
				AppHarness.ACCOUNT, "REQUESTED", "Bob requests a ride", "38.5,-120.2", "40.7,-120.95",
				now, now, now, now, false);
		request.id = activity.g().b(new RequestEntity(request).getEntity()).b();
		new RequestDatabase(activity).insertRequest(request);
		ItemRegistry.addItem(request.id, new TripState(Rides.user("Bob", BOB, "Acme"), route, request));
		ActiveRouteDetailActivity screen = Robolectric.buildActivity(ActiveRouteDetailActivity.class,
				new Intent().putExtra("item_id", request.id)).setup().get();
		assertEquals(View.GONE, screen.requestButton.getVisibility());
		assertTrue(screen.acceptButton.isShown());

		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return PreferencesStore.getRegistrationId() != null;
			}
		});
		AppHarness.chatServer("/down");
		try {
			screen.acceptButton.performClick();
			AppHarness.waitUntil(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return "ACCEPTED".equals(activity.g().a("RequestsEntity", Arrays.asList(request.id))
							.get(0).a("status"));
				}
			});
			RequestRecord local = new RequestDatabase(screen).findById(request.id);
			assertEquals("ACCEPTED", local.status);
			assertEquals(BOB, local.sendStatusTo);
			// five tries with a doubling 2-3 s backoff
			waitForToast("Message could not be sent", 60);
		} finally {
			AppHarness.chatServer("/up");
		}
	}
}

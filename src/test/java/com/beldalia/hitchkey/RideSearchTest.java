/*
 * Robolectric tests plan a route from Hinjawadi to Kharadi, store other accounts' rides and
 * locality records in the shared cloud store, press Search, and check the item registry, the pager
 * rows and the map polylines. ride builds an ActiveRouteEntity whose ends are the first and last
 * names of a "; "-separated list, and locality links one place name to a ";"-joined list of ride
 * ids. search clears the toast and idles the main looper briefly after the click, so each
 * assertion sees that search's outcome. The filter test records which rides remain listed and
 * which get rewritten as inactive in the store.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.LocalityEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.utility.JsonValue;
import com.google.api.client.util.DateTime;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Searching the rides others offer. */
@RunWith(RobolectricTestRunner.class)
public class RideSearchTest {
	/**
	 * Milliseconds per hour.
	 */
	static final long HOUR = 3600000L;
	/** Hinjawadi, Wakad, Kharadi. */
	static final String POLYLINE = "_bnpBccaaMco@s_DfgHwf`@";
	/**
	 * ALONG and AGAINST hold the same places in opposite order, giving a ride with the route and
	 * one against it.
	 */
	static final String ALONG = "Hinjawadi; Wakad; Kharadi; ";
	static final String AGAINST = "Kharadi; Wakad; Hinjawadi; ";

	/** A ride another account offered, stored as an offer leaves it; returns its id. */
	static String ride(CloudBackendMessaging store, String email, String localities, String active, long depart) throws IOException {
		// Java's split drops trailing empty strings, so "Hinjawadi; Wakad; Kharadi; " gives three
		// names and ends[ends.length - 1] is Kharadi.
		String[] ends = localities.split("; ");
		// Each end name fills both the name and address fields; the departure is passed as a
		// DateTime and as raw milliseconds.
		return store.update(new ActiveRouteEntity(email, ends[0], ends[0], ends[ends.length - 1],
				ends[ends.length - 1], "", new JsonValue().setValue(POLYLINE), localities,
				new DateTime(depart), depart, active).getEntity()).getId();
	}

	static void locality(CloudBackendMessaging store, String name, String ids) throws IOException {
		// ids is a ";"-joined string of ride ids stored as the record's JSON value.
		store.update(new LocalityEntity(new JsonValue().setValue(ids), 0, name, "Pune").getEntity());
	}

	/**
	 * Starts from an empty store and draws the planned route before any ride is stored.
	 */
	static HitchKeyMainActivity planned() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		RoutePlanTest.pick(activity, R.id.tvHomeAdd, "Hinjawadi");
		RoutePlanTest.pick(activity, R.id.tvOffAdd, "Kharadi");
		RoutePlanTest.go(activity);
		return activity;
	}

	static void search(HitchKeyMainActivity activity) {
		// Without the reset, a toast from an earlier search could satisfy a later "No subscribers"
		// check.
		ShadowToast.reset();
		activity.findViewById(R.id.btnSearch).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	static String row(HitchKeyMainActivity activity, int id) {
		// Reads the first view with this id inside the pager, which is the shown row.
		return ((TextView) activity.pager.findViewById(id)).getText().toString();
	}

	@Test
	public void searchShowsTheMatchingRideOfAnotherUser() throws Exception {
		HitchKeyMainActivity activity = planned();
		CloudBackendMessaging store = activity.getCloudBackend();
		long depart = activity.getDepartTime();
		// Three rides: one along the route half an hour after departure, one against it at the
		// same time, and one along it five hours later.
		String ids = ride(store, "ravi@example.com", ALONG, "ONE_TIME", depart + HOUR / 2) + ";"
				+ ride(store, "meera@example.com", AGAINST, "ONE_TIME", depart + HOUR / 2) + ";"
				+ ride(store, "john@example.com", ALONG, "ONE_TIME", depart + 5 * HOUR);
		// neither place on any ride, then only From: no subscribers
		search(activity);
		assertEquals("No subscribers", ShadowToast.getTextOfLatestToast());

		// Linking only the From place still gives no subscribers; both ends must name the ride.
		locality(store, "Hinjawadi", ids);
		search(activity);
		assertEquals("No subscribers", ShadowToast.getTextOfLatestToast());

		locality(store, "Kharadi", ids);
		search(activity);
		// Only the first ride remains: the opposite ride and the one five hours later are both
		// left out.
		assertEquals(1, ItemRegistry.items.size());
		// With no user entity stored, the row shows the part of the email before the at sign.
		assertEquals("ravi", row(activity, R.id.userName));
		// The label joins the ride's first and last localities with a hyphen.
		assertEquals("Hinjawadi-Kharadi", row(activity, R.id.destination));
		// A single result hides the page controls and draws one green polyline with POLYLINE's
		// three points.
		assertEquals(View.INVISIBLE, activity.pagerControls.getVisibility());
		assertEquals(1, activity.map.polylines.size());
		assertEquals(Color.GREEN, activity.map.polylines.get(0).color);
		assertEquals(3, activity.map.polylines.get(0).points.size());

		// Once the user entity exists, the next search shows its full name and company.
		store.update(new UserEntity("Ravi Kumar", "ravi@example.com", "", "9800000000", "Infosys", "", "", "",
				"", "", "", "", "").getEntity());
		search(activity);
		assertEquals("Ravi Kumar", row(activity, R.id.userName));
		assertEquals("Infosys", row(activity, R.id.companyName));

		// a search that ends in no subscribers shows no earlier rides
		RoutePlanTest.pick(activity, R.id.tvOffAdd, "Wakad");
		// No locality record names Wakad, so the search finds nothing and clears the earlier rows
		// and list.
		search(activity);
		assertEquals("No subscribers", ShadowToast.getTextOfLatestToast());
		assertEquals(0, activity.pagerAdapter.getCount());
		assertEquals(View.GONE, activity.listContainer.getVisibility());
	}

	@Test
	public void filtersDropInactiveExpiredOppositeAndOutOfWindowRides() throws Exception {
		HitchKeyMainActivity activity = planned();
		final CloudBackendMessaging store = activity.getCloudBackend();
		long depart = activity.getDepartTime();
		// Some rides are timed from now and others from the planned departure, to test both expiry
		// and the search window.
		long now = System.currentTimeMillis();
		// A null active flag.
		final String unset = ride(store, "a@example.com", ALONG, null, depart);
		final String expired = ride(store, "c@example.com", ALONG, "ONE_TIME", now - 6 * HOUR);
		String opposite = ride(store, "d@example.com", AGAINST, "ONE_TIME", depart);
		String later = ride(store, "e@example.com", ALONG, "ONE_TIME", depart + 3 * HOUR);
		// A YES ride dated 47 hours before the asked time is still listed, unlike a ONE_TIME ride
		// four hours before now.
		String daily = ride(store, "g@example.com", ALONG, "YES", depart - 47 * HOUR);
		String soon = ride(store, "h@example.com", ALONG, "ONE_TIME", depart + HOUR);
		String left = ride(store, "i@example.com", ALONG, "ONE_TIME", now - 4 * HOUR);
		// The NO ride and the YES ride three hours later are also left out.
		String ids = unset + ";" + expired + ";" + opposite + ";" + later + ";" + daily + ";" + soon + ";"
				+ left + ";" + ride(store, "b@example.com", ALONG, "NO", depart) + ";"
				+ ride(store, "f@example.com", ALONG, "YES", depart + 3 * HOUR);
		locality(store, "Hinjawadi", ids);
		locality(store, "Kharadi", ids);
		search(activity);

		// Collects keys in registry order; the expected order is daily, then soon.
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < ItemRegistry.items.size(); i++) {
			shown.add(ItemRegistry.items.get(i).getActiveRoute().getKey());
		}
		// left departed four hours before the asked time: outside the two-hour window
		assertEquals(java.util.Arrays.asList(daily, soon), shown);
		// Two results give two polylines and visible page controls with the right button enabled.
		assertEquals(2, activity.map.polylines.size());
		assertEquals(View.VISIBLE, activity.pagerControls.getVisibility());
		assertTrue(activity.rightPageButton.isEnabled());
		// The rewrite to NO happens after the search returns, so the test waits for it.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "NO".equals(active(store, unset)) && "NO".equals(active(store, expired));
			}
		});
		// Opposite and later rides are hidden but keep their flag; only unset and expired rides
		// are deactivated.
		assertEquals("ONE_TIME", active(store, opposite));
		assertEquals("ONE_TIME", active(store, later));
	}

	static String active(CloudBackendMessaging store, String id) throws IOException {
		// Reads the ride back by id and wraps it to read its active flag.
		CloudEntity ride = store.getAll("ActiveRoute", java.util.Collections.singletonList(id)).get(0);
		return new ActiveRouteEntity(ride).getActive();
	}
}

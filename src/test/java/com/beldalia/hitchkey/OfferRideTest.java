/*
 * Drives the main screen from a planned route through the Offer ride button, then reads back what
 * the cloud store holds. planned resets the store and the geocoder lookups, fills the profile
 * preferences and plans a route. offer clicks the button, waits for the confirmation toast, then
 * waits again until every locality of the newest ride lists that ride's id, so the assertions that
 * follow see a settled store. stored, names and localities turn the store's entities into plain
 * lists and maps for those assertions.
 */
package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.CheckBox;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.LocalityEntity;
import com.beldalia.hitchkey.utility.PreferencesStore;
import com.beldalia.hitchkey.utility.UserPrefs;
import com.google.cloud.backend.core.CloudBackendMessaging;
import com.google.cloud.backend.core.CloudCallbackHandler;
import com.google.cloud.backend.core.CloudEntity;
import com.google.cloud.backend.core.CloudQuery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/** Offering a ride on the selected route. */
@RunWith(RobolectricTestRunner.class)
public class OfferRideTest {

	/** Every stored entity of the kind, read back from the cloud store. */
	static List<CloudEntity> stored(CloudBackendMessaging store, String kind) {
		final List<CloudEntity> found = new ArrayList<CloudEntity>();
		store.list(new CloudQuery(kind), new CloudCallbackHandler<List<CloudEntity>>() {
			public void onComplete(List<CloudEntity> result) {
				found.addAll(result);
			}
		});
		// Lets the pending list call finish and run its callback before the list is returned;
		// without it the returned list can still be empty.
		AppHarness.idle();
		return found;
	}

	/** A complete profile, the route planned and Go pressed. */
	static HitchKeyMainActivity planned(String from, String to) throws Exception {
		// Clearing both the store and the position lookups keeps entities and geocoder answers
		// from an earlier test out of this one.
		CloudBackendMessaging.clear();
		DeviceGeocoder.byPosition.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		// With name, phone and company set, Offer goes straight to storing the ride instead of
		// opening the profile dialogs that ProfileDialogsTest drives.
		UserPrefs.setUserName("Asha Rao");
		UserPrefs.setPhoneNumber("9876543210");
		UserPrefs.setCompanyName("Acme");
		RoutePlanTest.pick(activity, R.id.tvHomeAdd, from);
		RoutePlanTest.pick(activity, R.id.tvOffAdd, to);
		RoutePlanTest.go(activity);
		return activity;
	}

	/**
	 * Splits the ride's semicolon-separated localities field, trims each name and drops blanks, so
	 * "A; B;" gives [A, B]; the order is kept because the tests compare the first and last names
	 * with origin and destination.
	 */
	static List<String> names(CloudEntity ride) {
		List<String> names = new ArrayList<String>();
		for (String name : ((String) ride.get("localities")).split(";")) {
			if (name.trim().length() > 0) {
				names.add(name.trim());
			}
		}
		return names;
	}

	/** The stored localities by name, each with its route ids; a duplicate name fails. */
	static Map<String, String> localities(CloudBackendMessaging store) {
		Map<String, String> byName = new HashMap<String, String>();
		for (CloudEntity entity : stored(store, "LocalitiesEntity")) {
			LocalityEntity locality = new LocalityEntity(entity);
			// put returns the previous value, so asserting null fails as soon as a locality name
			// is stored twice; each value is that locality's route-id string.
			assertEquals(null, byName.put(locality.getLocality(), locality.getActRouteId()));
		}
		return byName;
	}

	/** Presses "Offer ride"; returns the rides stored, once every locality of the new one carries its id. */
	static List<CloudEntity> offer(final HitchKeyMainActivity activity) throws Exception {
		final String offered = "Ride offered. You will be notified when someone requests a ride.";
		// Resetting first stops a toast from an earlier offer from satisfying the wait below.
		ShadowToast.reset();
		activity.findViewById(R.id.btnOffer).performClick();
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return offered.equals(ShadowToast.getTextOfLatestToast());
			}
		});
		// The ride list is read once, and its last element is taken as the ride just offered; only
		// the localities are re-read while waiting.
		final List<CloudEntity> rides = stored(activity.getCloudBackend(), "ActiveRoute");
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				CloudEntity ride = rides.get(rides.size() - 1);
				Map<String, String> stored = localities(activity.getCloudBackend());
				for (String name : names(ride)) {
					// Wrapping both sides in semicolons matches whole ids only: stored "x;y"
					// becomes ";x;y;", which contains ";y;" but not ";x;y" followed by other
					// characters of a longer id.
					if (!stored.containsKey(name) || !(";" + stored.get(name) + ";").contains(";" + ride.getId() + ";")) {
						return false;
					}
				}
				return true;
			}
		});
		return rides;
	}

	@Test
	public void offerStoresTheRideAndItsLocalities() throws Exception {
		HitchKeyMainActivity activity = planned("Hinjawadi", "Kharadi");
		List<CloudEntity> rides = offer(activity);
		assertEquals(1, rides.size());
		ActiveRouteEntity ride = new ActiveRouteEntity(rides.get(0));
		assertEquals(AppHarness.ACCOUNT, ride.getName());
		assertEquals("Hinjawadi", ride.getOriginAddress());
		assertEquals("Kharadi", ride.getDestinationAddress());
		assertEquals("ONE_TIME", ride.getActive());
		// The stored depart time must equal the activity's own depart time to the millisecond.
		assertEquals(activity.getDepartTime(), ride.getDepartTimeLong().longValue());
		assertEquals(activity.routeOptions.get(0).getDescription(), ride.getPolyline());
		List<String> names = names(rides.get(0));
		assertTrue(names.toString(), names.containsAll(Arrays.asList("Hinjawadi", "Wakad", "Aundh", "Kharadi")));
		// The first and last localities of the ride are its origin and destination.
		assertEquals(ride.getOrigin(), names.get(0));
		assertEquals(ride.getDestination(), names.get(names.size() - 1));
		Map<String, String> stored = localities(activity.getCloudBackend());
		// Every stored locality belongs to this ride and carries only this ride's key, since it is
		// the only ride so far.
		assertEquals(new HashSet<String>(names), stored.keySet());
		assertEquals(Collections.singleton(ride.getKey()), new HashSet<String>(stored.values()));
	}

	@Test
	public void secondOfferWithReturnMergesIntoStoredLocalities() throws Exception {
		HitchKeyMainActivity activity = planned("Hinjawadi", "Kharadi");
		CloudEntity first = offer(activity).get(0);
		// New home and work preferences; picking "Home" and "Work" below then plans between these
		// addresses.
		UserPrefs.setHomeAddress("Kothrud");
		UserPrefs.setHomeSubLocality("Kothrud");
		UserPrefs.setOfficeAddress("Viman Nagar");
		UserPrefs.setOfficeSubLocality("Viman Nagar");
		RoutePlanTest.pick(activity, R.id.tvHomeAdd, "Home");
		RoutePlanTest.pick(activity, R.id.tvOffAdd, "Work");
		RoutePlanTest.go(activity);
		((CheckBox) activity.findViewById(R.id.cbReturn)).setChecked(true);
		List<CloudEntity> rides = offer(activity);

		// One earlier ride plus the outbound and return rides gives three.
		assertEquals(3, rides.size());
		ActiveRouteEntity there = new ActiveRouteEntity(rides.get(1));
		ActiveRouteEntity back = new ActiveRouteEntity(rides.get(2));
		// Both rides of a routine offer are "YES", while the single earlier ride was "ONE_TIME".
		assertEquals("YES", there.getActive());
		assertEquals("YES", back.getActive());
		assertEquals(Arrays.asList("Kothrud", "Viman Nagar", "Viman Nagar", "Kothrud"),
				Arrays.asList(there.getOrigin(), there.getDestination(), back.getOrigin(), back.getDestination()));
		assertEquals("Viman Nagar", back.getOriginAddress());
		// the routine keys are set and each reminder stands an hour before its ride, a day on if past
		assertEquals(there.getKey(), PreferencesStore.getHomeWorkKey());
		assertEquals(back.getKey(), PreferencesStore.getWorkHomeKey());
		for (ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
				.getScheduledAlarms()) {
			// The request-code-6 alarm belongs to the outbound ride and any other alarm to the
			// return ride. Example: a ride at 09:00 gives a reminder at 08:00; if 08:00 has
			// already passed today, the alarm is expected at 08:00 the next day.
			long reminder = (shadowOf(alarm.operation).getRequestCode() == 6 ? there : back).getDepartTimeLong()
					- 3600000L;
			assertEquals(reminder < System.currentTimeMillis() ? reminder + 86400000L : reminder, alarm.triggerAtTime);
		}
		// The return ride visits the outbound ride's localities in reverse order.
		List<String> reversed = names(rides.get(2));
		Collections.reverse(reversed);
		assertEquals(names(rides.get(1)), reversed);

		Map<String, String> stored = localities(activity.getCloudBackend());
		Set<String> all = new HashSet<String>(names(first));
		all.addAll(names(rides.get(1)));
		assertEquals(all, stored.keySet());
		String added = there.getKey() + ";" + back.getKey();
		for (String name : all) {
			boolean before = names(first).contains(name);
			boolean now = names(rides.get(1)).contains(name);
			// A name on both offers carries the first id followed by the two new keys; a name on
			// the first offer only keeps the first id; a name on the new route only holds just the
			// two new keys.
			assertEquals(name, before && now ? first.getId() + ";" + added : before ? first.getId() : added,
					stored.get(name));
		}
		assertTrue(stored.containsValue(first.getId() + ";" + added));
		assertTrue(stored.containsValue(added));

		// the box keeps its tick: the next offer stores the return ride too
		assertEquals(5, offer(activity).size());
	}
}

package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.widget.TextView;

import com.beldalia.hitchkey.cache.ItemRegistry;
import com.beldalia.hitchkey.database.RequestDatabase;
import com.beldalia.hitchkey.database.RequestRecord;
import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.google.b.a.a.d;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** Job 7: my ride requests, made and received, as pager rows. */
@RunWith(RobolectricTestRunner.class)
public class MyRequestsTest {
	static final String BOB = "bob@example.com";
	static final String CARL = "carl@example.com";

	static String text(RideRowFragment row, int id) {
		return ((TextView) row.rowView.findViewById(id)).getText().toString();
	}

	static String when(long time) {
		return AppUtils.formatTime(time) + "\n" + AppUtils.formatDayLabel(time);
	}

	@After
	public void forgetPlaces() {
		DeviceGeocoder.byPosition = new ArrayList<Address>();
	}

	@Test
	public void requestsShowAsRows() throws Exception {
		d.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		final HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		DeviceGeocoder.byPosition = Arrays.asList(DeviceGeocoder.address("Baner", "Pune", 18.559, 73.786),
				DeviceGeocoder.address("Wakad", "Pune", 18.599, 73.765));
		long now = System.currentTimeMillis();
		ActiveRouteEntity bobsRide = Rides.store(activity, BOB, now + 3600000L);
		ActiveRouteEntity myRide = Rides.store(activity, AppHarness.ACCOUNT, now + 7200000L);
		activity.g().b(Rides.user("Bob", BOB, "Acme").getEntity());
		activity.g().b(Rides.user("Carl", CARL, "Initech").getEntity());
		String bobsTime = String.valueOf(bobsRide.getDepartTimeLong());
		String pickup = String.valueOf(now + 7500000L);
		RequestDatabase requests = new RequestDatabase(activity);
		requests.insertRequest(new RequestRecord("req-mine", bobsRide.getKey(), AppHarness.ACCOUNT, BOB, BOB,
				"REQUESTED", "Asha requests a ride", "38.5,-120.2", "43.252,-126.453", bobsTime, bobsTime,
				String.valueOf(now), String.valueOf(now), true));
		requests.insertRequest(new RequestRecord("req-carl", myRide.getKey(), CARL, AppHarness.ACCOUNT,
				AppHarness.ACCOUNT, "REQUESTED", "Carl requests a ride", "18.5591,73.7861", "18.5989,73.7652",
				pickup, String.valueOf(myRide.getDepartTimeLong()), String.valueOf(now + 1),
				String.valueOf(now + 1), false));

		shadowOf(activity).clickMenuItem(R.id.action_requests);
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				RideRowFragment row = Rides.row(activity, "req-carl");
				return row != null && !text(row, R.id.destination).startsWith("Retrieving");
			}
		});
		assertEquals(2, activity.pagerAdapter.getCount());
		assertTrue(ItemRegistry.itemsByKey.keySet().containsAll(Arrays.asList("req-mine", "req-carl")));

		// someone else's request: the requester, the pickup time and the pickup and drop areas
		RideRowFragment carls = Rides.row(activity, "req-carl");
		assertEquals("Carl", text(carls, R.id.userName));
		assertEquals("Initech", text(carls, R.id.companyName));
		assertEquals(when(Long.parseLong(pickup)), text(carls, R.id.time));
		assertEquals("Baner-Wakad", text(carls, R.id.destination));
		assertEquals(0xFF70DB70, ((ColorDrawable) carls.rowView.getBackground()).getColor());

		// my own request: the ride's owner, its time and its route, not highlighted
		RideRowFragment mine = Rides.row(activity, "req-mine");
		assertEquals("Bob", text(mine, R.id.userName));
		assertEquals("Acme", text(mine, R.id.companyName));
		assertEquals(when(bobsRide.getDepartTimeLong()), text(mine, R.id.time));
		assertEquals("Aundh-Hinjewadi", text(mine, R.id.destination));
		assertFalse(mine.rowView.getBackground() instanceof ColorDrawable);

		// the request notification's intent opens them too
		final HitchKeyMainActivity opened = Robolectric.buildActivity(HitchKeyMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HitchKeyMainActivity.class)
						.putExtra("OpenRequest", true)).setup().get();
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return opened.pagerAdapter.getCount() == 2;
			}
		});
	}
}

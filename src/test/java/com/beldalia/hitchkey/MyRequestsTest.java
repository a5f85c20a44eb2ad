package com.beldalia.hitchkey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Address;
import android.widget.TextView;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.utility.AppUtils;
import com.beldalia.hitchkey.utility.TripState;
import com.google.cloud.backend.core.CloudBackendMessaging;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** My ride requests, made and received, as pager rows. */
@RunWith(RobolectricTestRunner.class)
public class MyRequestsTest {
	static final String BOB = "bob@example.com";
	static final String CARL = "carl@example.com";

	/**
	 * Reads a field from the row's own view, not a fresh one.
	 */
	static String text(RideRowFragment row, int id) {
		return ((TextView) row.rowView.findViewById(id)).getText().toString();
	}

	/**
	 * The expected time text: the time, a newline, then the day label.
	 */
	static String when(long time) {
		return AppUtils.formatTime(time) + "\n" + AppUtils.formatDayLabel(time);
	}

	/** Someone's request for my ride, as the push service delivers it. */
	static void push(String id, String from, ActiveRouteEntity ride, String start, String end, long depart) {
		// One timestamp serves as both created and updated time.
		String now = String.valueOf(System.currentTimeMillis());
		// A plain broadcast, then an idle so the row data is stored before the caller goes on.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE")
				.addCategory("com.beldalia.hitchkey").putExtra("REQUEST_ID", id).putExtra("msg", "A ride, please")
				.putExtra("fromEmail", from).putExtra("toEmail", AppHarness.ACCOUNT)
				.putExtra("REQUEST_ACTROUTE_ID", ride.getKey()).putExtra("REQUEST_SEND_STATUS_TO", AppHarness.ACCOUNT)
				.putExtra("REQUEST_STATUS", "REQUESTED").putExtra("REQUEST_STARTPOINT", start)
				.putExtra("REQUEST_ENDPOINT", end).putExtra("REQUEST_DEPARTTIME", String.valueOf(depart))
				.putExtra("REQUEST_OWNERDEPARTTIME", String.valueOf(ride.getDepartTimeLong()))
				.putExtra("REQUEST_CREATED_DATETIME", now).putExtra("REQUEST_UPDATED_DATETIME", now));
		AppHarness.idle();
	}

	@After
	public void forgetPlaces() {
		// byPosition is static, so without this reset the places would carry over into later tests
		// in the same JVM.
		DeviceGeocoder.byPosition = new ArrayList<Address>();
	}

	@Test
	public void requestsShowAsRows() throws Exception {
		CloudBackendMessaging.clear();
		AppHarness.prepareDevice(AppHarness.ACCOUNT, 18.5913, 73.7389);
		final HitchKeyMainActivity activity = AppHarness.launch(AppHarness.ACCOUNT);
		// Each address sits exactly on one of Carl's ends, so the nearest-address lookup names
		// 18.5167,73.841 Deccan and 18.5362,73.894 Koregaon Park, giving "Deccan-Koregaon Park"
		// below.
		DeviceGeocoder.byPosition = Arrays.asList(DeviceGeocoder.address("Deccan", "Pune", 18.5167, 73.841),
				DeviceGeocoder.address("Koregaon Park", "Pune", 18.5362, 73.894));
		activity.getCloudBackend().update(Rides.user("Bob", BOB, "Acme").getEntity());
		activity.getCloudBackend().update(Rides.user("Carl", CARL, "Initech").getEntity());
		String bobsRide = RideRequestTest.searchBobsRide(activity);
		RideRequestTest.request(activity, bobsRide);
		long now = System.currentTimeMillis();
		// My ride leaves 7,200,000 ms (2 h) from now; Carl's pickup is 7,500,000 ms (2 h 5 min)
		// from now, 5 minutes later.
		ActiveRouteEntity myRide = Rides.store(activity, AppHarness.ACCOUNT, now + 7200000L);
		long pickup = now + 7500000L;
		push("req-carl", CARL, myRide, "18.5167,73.841", "18.5362,73.894", pickup);

		shadowOf(activity).clickMenuItem(R.id.action_requests);
		// Done once Carl's row exists and its destination no longer starts with "Retrieving", that
		// is, once both places are named.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				RideRowFragment row = Rides.row(activity, "req-carl");
				return row != null && !text(row, R.id.destination).startsWith("Retrieving");
			}
		});
		assertEquals(2, activity.pagerAdapter.getCount());

		// someone else's request: the requester, the pickup time and the pickup and drop areas, new
		RideRowFragment carls = Rides.row(activity, "req-carl");
		assertEquals("Carl", text(carls, R.id.userName));
		assertEquals("Initech", text(carls, R.id.companyName));
		assertEquals(when(pickup), text(carls, R.id.time));
		assertEquals("Deccan-Koregaon Park", text(carls, R.id.destination));
		// An opaque green background marks a received request as new.
		assertEquals(0xFF70DB70, ((ColorDrawable) carls.rowView.getBackground()).getColor());

		// my own request: the ride's owner, its time and its route, not highlighted
		TripState mine = activity.pagerAdapter.getTripState(activity.pagerAdapter.getTripState(0).getActiveRoute().getKey()
				.equals(bobsRide) ? 0 : 1);
		// mine is page 0 or page 1, whichever holds Bob's ride, so the test doesn't depend on page
		// order.
		RideRowFragment bobs = Rides.row(activity, mine.getRequest().id);
		assertEquals("Bob", text(bobs, R.id.userName));
		assertEquals("Acme", text(bobs, R.id.companyName));
		assertEquals(when(mine.getActiveRoute().getDepartTimeLong()), text(bobs, R.id.time));
		assertEquals("Hinjawadi-Kharadi", text(bobs, R.id.destination));
		// My own request has no plain colour background.
		assertFalse(bobs.rowView.getBackground() instanceof ColorDrawable);

		// the request notification's intent opens them too
		final HitchKeyMainActivity opened = Robolectric.buildActivity(HitchKeyMainActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), HitchKeyMainActivity.class)
						.putExtra("OpenRequest", true)).setup().get();
		// Opened with the OpenRequest extra and no launcher intent, the new activity's pager must
		// also reach both rows.
		AppHarness.waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return opened.pagerAdapter.getCount() == 2;
			}
		});
	}
}

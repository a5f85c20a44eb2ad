package com.beldalia.hitchkey;

import static com.beldalia.hitchkey.RoutePlanTest.assertNear;
import static org.junit.Assert.assertEquals;

import com.beldalia.hitchkey.utility.PolylineDecoder;
import com.beldalia.hitchkey.utility.RouteData;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Job 3: the directions answer read into routes. */
@RunWith(RobolectricTestRunner.class)
public class PolylineDecoderTest {

	@Test
	public void decoderReadsEveryRouteOfADirectionsAnswer() throws Exception {
		JSONObject directions = new JSONObject("{\"status\":\"OK\",\"routes\":["
				+ "{\"summary\":\"Wakad\",\"overview_polyline\":{\"points\":\"_bnpBccaaMco@s_DfgHwf`@\"},"
				+ "\"legs\":[{\"distance\":{\"text\":\"21.3 km\"},\"duration\":{\"text\":\"51 mins\"}}]},"
				+ "{\"summary\":\"\",\"overview_polyline\":{\"points\":\"~s`Boyo@_ibE~s`B\"},"
				+ "\"legs\":[{\"distance\":{\"text\":\"123 km\"},\"duration\":{\"text\":\"5 hours\"}}]},"
				+ "{\"summary\":\"Broken\",\"overview_polyline\":{\"points\":\"??\"}}]}");
		List<RouteData> routes = new PolylineDecoder().parseRoutes(directions);
		assertEquals(2, routes.size());
		assertEquals("via Wakad (21.3 km, 51 mins)", routes.get(0).getLabel());
		assertEquals("_bnpBccaaMco@s_DfgHwf`@", routes.get(0).getDescription());
		List<LatLng> points = routes.get(0).getPoints();
		assertEquals(3, points.size());
		assertNear(new LatLng(18.5912, 73.7389), points.get(0));
		assertNear(new LatLng(18.5989, 73.7646), points.get(1));
		assertNear(new LatLng(18.5515, 73.9348), points.get(2));
		assertEquals("(123 km, 5 hours)", routes.get(1).getLabel());
		assertNear(new LatLng(-0.5, 0.25), routes.get(1).getPoints().get(0));
		assertNear(new LatLng(0.5, -0.25), routes.get(1).getPoints().get(1));
	}
}

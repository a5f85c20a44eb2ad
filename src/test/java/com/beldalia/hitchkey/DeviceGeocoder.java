package com.beldalia.hitchkey;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The device's geocoder as a test gives its answers: addresses for a name lookup and for a
 * position lookup (Robolectric's own shadow leaves the name lookup unanswered).
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
	static List<Address> byName = new ArrayList<Address>();
	static List<Address> byPosition = new ArrayList<Address>();

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		// A copy of at most maxResults addresses, so callers can't change byName through it.
		return new ArrayList<Address>(byName.subList(0, Math.min(maxResults, byName.size())));
	}

	/** The given address nearest the position: the position's own area. */
	@Implementation
	protected List<Address> getFromLocation(final double latitude, final double longitude, int maxResults) {
		List<Address> nearest = new ArrayList<Address>(byPosition);
		Collections.sort(nearest, new Comparator<Address>() {
			public int compare(Address one, Address two) {
				return Double.compare(distance(one), distance(two));
			}

			double distance(Address address) {
				// Planar distance in degrees is enough to pick the nearest of a few test places.
				return Math.hypot(address.getLatitude() - latitude, address.getLongitude() - longitude);
			}
		});
		// At most one address, whatever maxResults asks; empty when byPosition is empty.
		return nearest.subList(0, Math.min(1, nearest.size()));
	}

	static Address address(String subLocality, String locality, double latitude, double longitude) {
		Address address = new Address(java.util.Locale.getDefault());
		address.setSubLocality(subLocality);
		address.setLocality(locality);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		// e.g. "Deccan, Pune".
		address.setAddressLine(0, subLocality + ", " + locality);
		return address;
	}
}

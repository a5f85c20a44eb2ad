/*
 * Keeps a global in-memory registry of TripState items, both in insertion order and by trip id.
 */
package com.beldalia.hitchkey.cache;

import com.beldalia.hitchkey.utility.TripState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRegistry {
	public static List<TripState> items = new ArrayList<TripState>();

	public static Map<String, TripState> itemsByKey = new HashMap<String, TripState>();

	/**
	 * A repeated trip id adds a second list entry, while the map keeps only the latest item.
	 */
	public static void addItem(String tripId, TripState item) {
		items.add(item);
		itemsByKey.put(tripId, item);
	}
}

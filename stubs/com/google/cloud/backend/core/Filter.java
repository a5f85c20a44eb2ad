/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: query filter. */
package com.google.cloud.backend.core;

/**
 * Either a property equality or an any-of over other filters.
 */
public class Filter {
	private final String property;
	private final Object value;
	private final Filter[] anyOf;

	private Filter(String property, Object value, Filter[] anyOf) {
		this.property = property;
		this.value = value;
		this.anyOf = anyOf;
	}

	/** Matches entities whose property equals value. */
	public static Filter eq(String property, Object value) {
		return new Filter(property, value, null);
	}

	/** Matches entities that any of the filters matches. */
	public static Filter or(Filter... filters) {
		return new Filter(null, null, filters.clone());
	}

	boolean matches(CloudEntity entity) {
		if (anyOf != null) {
			for (Filter filter : anyOf) {
				if (filter.matches(entity)) {
					return true;
				}
			}
			return false;
		}
		return valueEquals(entity.get(property), value);
	}

	/** Plain equality, or equal text so that a Long given matches an Integer stored. */
	static boolean valueEquals(Object stored, Object given) {
		if (stored == null || given == null) {
			return stored == given;
		}
		return stored.equals(given) || stored.toString().equals(given.toString());
	}
}

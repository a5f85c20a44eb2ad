/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: query filter. */
package com.google.b.a.a;

/**
 * Either a property equality or an any-of over other filters.
 */
public class w {
	private final String property;
	private final Object value;
	private final w[] anyOf;

	private w(String property, Object value, w[] anyOf) {
		this.property = property;
		this.value = value;
		this.anyOf = anyOf;
	}

	/** Matches entities whose property equals value. */
	public static w a(String property, Object value) {
		return new w(property, value, null);
	}

	/** Matches entities that any of the filters matches. */
	public static w b(w... filters) {
		return new w(null, null, filters.clone());
	}

	boolean matches(s entity) {
		if (anyOf != null) {
			for (w filter : anyOf) {
				if (filter.matches(entity)) {
					return true;
				}
			}
			return false;
		}
		return valueEquals(entity.a(property), value);
	}

	/** Plain equality, or equal text so that a Long given matches an Integer stored. */
	static boolean valueEquals(Object stored, Object given) {
		if (stored == null || given == null) {
			return stored == given;
		}
		return stored.equals(given) || stored.toString().equals(given.toString());
	}
}

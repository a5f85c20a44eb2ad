/*
 * Orders active routes by departure time, latest first, for sorting route lists.
 */
package com.beldalia.hitchkey;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;

import java.util.Comparator;
import java.util.Date;

class DateComparator implements Comparator {
	public int compareByDate(ActiveRouteEntity r1, ActiveRouteEntity r2) {
		Date time1 = r1.getDepartTime();
		Date time2 = r2.getDepartTime();
		// Operands are reversed for descending order, e.g. a 9:00 route sorts before an 8:00 one;
		// both times must be non-null.
		return time2.compareTo(time1);
	}

	@Override
	public int compare(Object r1, Object r2) {
		return compareByDate((ActiveRouteEntity) r1, (ActiveRouteEntity) r2);
	}
}

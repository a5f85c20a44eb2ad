package com.beldalia.hitchkey.utility;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.database.RequestRecord;

/**
 * Groups a user, an active route and a request record; every field may be null.
 */
public class TripState {

	UserEntity trip = null;
	ActiveRouteEntity leg = null;
	RequestRecord stop = null;

	public TripState(UserEntity trip, ActiveRouteEntity leg, RequestRecord stop) {
		this.trip = trip;
		this.leg = leg;
		this.stop = stop;
	}

	public ActiveRouteEntity getLeg() {
		return leg;
	}

	public void setLeg(ActiveRouteEntity leg) {
		this.leg = leg;
	}

	public void setTrip(UserEntity trip) {
		this.trip = trip;
	}

	public void setStop(RequestRecord stop) {
		this.stop = stop;
	}

	public UserEntity getTrip() {
		return trip;
	}

	public RequestRecord getStop() {
		return stop;
	}
}

/*
 * Bundles the user, active route and request of one trip in a single object; any of the three may
 * be null, and each can be replaced through its setter without affecting the others.
 */
package com.beldalia.hitchkey.utility;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;
import com.beldalia.hitchkey.entity.UserEntity;
import com.beldalia.hitchkey.database.RequestRecord;

public class TripState {

	UserEntity user = null;
	ActiveRouteEntity activeRoute = null;
	RequestRecord request = null;

	public TripState(UserEntity user, ActiveRouteEntity activeRoute, RequestRecord request) {
		this.user = user;
		this.activeRoute = activeRoute;
		this.request = request;
	}

	public ActiveRouteEntity getActiveRoute() {
		return activeRoute;
	}

	public void setActiveRoute(ActiveRouteEntity activeRoute) {
		this.activeRoute = activeRoute;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public void setRequest(RequestRecord request) {
		this.request = request;
	}

	public UserEntity getUser() {
		return user;
	}

	public RequestRecord getRequest() {
		return request;
	}
}

/*
 * Caches ActiveRouteEntity requests in process-wide static state, as an ordered list and as a map
 * by key. Every add goes through addRequestWithId, so both collections are updated together.
 */
package com.beldalia.hitchkey.cache;

import com.beldalia.hitchkey.entity.ActiveRouteEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestCache {
	public static ArrayList<ActiveRouteEntity> requests = new ArrayList<ActiveRouteEntity>();
	public static Map<String, ActiveRouteEntity> requestsById = new HashMap<String, ActiveRouteEntity>();
	
	public static void addRequest(ActiveRouteEntity request) {
		addRequestWithId(request.getKey(), request);
	}
	
	public static void addRequestWithId(String itemId, ActiveRouteEntity request){
		requests.add(request);
		requestsById.put(itemId, request);
	}
	
	/**
	 * Clears both collections before refilling, so only the given list remains; a repeated key
	 * leaves two list entries but one map entry.
	 */
	public static void replaceAll(ArrayList<ActiveRouteEntity> requestList){
		requests.clear();
		requestsById.clear();
		for(ActiveRouteEntity request : requestList){
			addRequest(request);
		}
	}
}

/*
 * Wraps a backend CloudEntity of kind ActiveRoute and reads and writes its properties under fixed
 * key names, with no state beyond the wrapped entity. Instances either wrap entities loaded from
 * the backend (fromEntities) or build a new entity from field values. Setters write straight into
 * the entity, so getEntity returns it with every set value ready to save. Getters cast the stored
 * value, so a property stored as another type throws ClassCastException.
 */
package com.beldalia.hitchkey.entity;

import com.google.api.client.util.ArrayMap;
import com.google.api.client.util.DateTime;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Map ActiveRoute entity to java object
 */
public class ActiveRouteEntity {

    /**
     * Stays null after the no-argument constructor and no member assigns it later, so every
     * accessor on such an instance throws NullPointerException.
     */
    private CloudEntity entity;

    public ActiveRouteEntity() {
    }

    public ActiveRouteEntity(CloudEntity entity) {
        this.entity = entity;
    }

    /**
     * The owner id is stored as "name", which SubscriberLoadCallback matches against users'
     * email_id. Depart time is written twice, as a DateTime and as a long, and the later route
     * filters read only the long.
     */
    public ActiveRouteEntity(String ender_user_id, String origin, String originAdd, String destination, String destinationAdd,
                             String currentLoc, JsonValue polyline, String localities, DateTime time, long timeLong, String isActive) {
        this.entity = new CloudEntity("ActiveRoute");
        setName(ender_user_id);
        setOrigin(origin);
        setOriginAddress(originAdd);
        setDestination(destination);
        setDestinationAddress(destinationAdd);
        setCurrentLocation(currentLoc);
        setPolyline(polyline);
        setLocalities(localities);
        setDepartTime(time);
        setDepartTimeLong(timeLong);
        setActive(isActive);
    }

    /**
     * One wrapper per entity, in list order. The wrappers share the loaded entities, so a setter
     * such as setActive changes the entity a later save would send.
     */
    public static ArrayList<ActiveRouteEntity> fromEntities(List<CloudEntity> list) {
        ArrayList<ActiveRouteEntity> arrayList = new ArrayList<>();
        for (CloudEntity entity : list) {
            arrayList.add(new ActiveRouteEntity(entity));
        }
        return arrayList;
    }

    public CloudEntity getEntity() {
        return this.entity;
    }


    public void setDepartTimeLong(long timeLong) {
        entity.put("depart_time_long", timeLong);
    }

    public void setDepartTime(DateTime timeInMillis) {
        entity.put("depart_time", timeInMillis);
    }

    public void setPolyline(JsonValue polyline) {
        entity.put("polyline", polyline);
    }

    public void setName(String name) {
        entity.put("name", name);
    }

    public String getName() {
        return (String) entity.get("name");
    }

    public void setLocalities(String localities) {
        entity.put("localities", localities);
    }

    public String getLocalities() {
        return (String) entity.get("localities");
    }

    public void setCurrentLocation(String currentLocation) {
        entity.put("current_location", currentLocation);
    }

    /**
     * Polyline may be stored as JsonValue or as an ArrayMap; the first value is used
     * in the second case.
     */
    public String getPolyline() {
        try {
            return ((JsonValue) entity.get("polyline")).getValue();
        } catch (Exception e) {
            // If "polyline" is absent, the JsonValue attempt throws NullPointerException and this
            // fallback throws it again, to the caller.
            return (String) ((ArrayMap) entity.get("polyline")).getValue(0);
        }
    }

    public void setDestination(String destination) {
        entity.put("destination", destination);
    }

    public String getDestination() {
        return (String) entity.get("destination");
    }

    public void setOrigin(String origin) {
        entity.put("origin", origin);
    }

    public String getOrigin() {
        return (String) entity.get("origin");
    }

    public void setOriginAddress(String originAddress) {
        entity.put("origin_address", originAddress);
    }

    public String getOriginAddress() {
        return (String) entity.get("origin_address");
    }

    public void setDestinationAddress(String destinationAddress) {
        entity.put("destination_address", destinationAddress);
    }

    public String getDestinationAddress() {
        return (String) entity.get("destination_address");
    }

    public void setActive(String active) {
        entity.put("is_active", active);
    }

    /**
     * The depart_time property written by setDepartTime.
     */
    public Date getDepartTime() {
        // DateTime.getValue is epoch milliseconds; a route without depart_time throws
        // NullPointerException here.
        return new Date(((DateTime) entity.get("depart_time")).getValue());
    }

    public String getKey() {
        // The backend id of the wrapped entity, used by SubscriberLoadCallback as the ItemRegistry
        // key.
        return entity.getId();
    }

    public String getActive() {
        return (String) entity.get("is_active");
    }

    public Long getDepartTimeLong() {
        // The value is parsed from its string form, so a stored Integer 5000 or string "5000" both
        // give 5000L. An absent value gives 0, which SubscriberLoadCallback treats as having no
        // depart time.
        return entity.get("depart_time_long") != null ? Long.valueOf(entity.get("depart_time_long").toString()) : Long.valueOf(0L);
    }

}

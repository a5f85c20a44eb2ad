package com.beldalia.hitchkey.entity;

import com.google.api.client.util.ArrayMap;
import com.google.api.client.util.DateTime;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Map ActiveRoute entity to java object
 */
public class ActiveRouteEntity {

    private s entity;

    /**
     * Leaves entity null, so any accessor called on this instance throws NullPointerException.
     */
    public ActiveRouteEntity() {
    }

    public ActiveRouteEntity(s entity) {
        this.entity = entity;
    }

    public ActiveRouteEntity(String ender_user_id, String origin, String originAdd, String destination, String destinationAdd,
                             String currentLoc, JsonValue polyline, String localities, DateTime time, long timeLong, String isActive) {
        this.entity = new s("ActiveRoute");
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

    public static ArrayList<ActiveRouteEntity> fromEntities(List<s> list) {
        ArrayList<ActiveRouteEntity> arrayList = new ArrayList<>();
        for (s entity : list) {
            arrayList.add(new ActiveRouteEntity(entity));
        }
        return arrayList;
    }

    public s getEntity() {
        return this.entity;
    }


    public void setDepartTimeLong(long timeLong) {
        entity.a("depart_time_long", timeLong);
    }

    public void setDepartTime(DateTime timeInMillis) {
        entity.a("depart_time", timeInMillis);
    }

    public void setPolyline(JsonValue polyline) {
        entity.a("polyline", polyline);
    }

    public void setName(String str) {
        entity.a("name", str);
    }

    public String getName() {
        return (String) entity.a("name");
    }

    public void setLocalities(String localities) {
        entity.a("localities", localities);
    }

    public String getLocalities() {
        return (String) entity.a("localities");
    }

    public void setCurrentLocation(String currentLocation) {
        entity.a("current_location", currentLocation);
    }

    /**
     * Polyline may be stored as JsonValue or as an ArrayMap; the first value is used
     * in the second case.
     */
    public String getPolyline() {
        try {
            return ((JsonValue) entity.a("polyline")).getValue();
        } catch (Exception e) {
            return (String) ((ArrayMap) entity.a("polyline")).getValue(0);
        }
    }

    public void setDestination(String str) {
        entity.a("destination", str);
    }

    public String getDestination() {
        return (String) entity.a("destination");
    }

    public void setOrigin(String str) {
        entity.a("origin", str);
    }

    public String getOrigin() {
        return (String) entity.a("origin");
    }

    public void setOriginAddress(String str) {
        entity.a("origin_address", str);
    }

    public String getOriginAddress() {
        return (String) entity.a("origin_address");
    }

    public void setDestinationAddress(String str) {
        entity.a("destination_address", str);
    }

    public String getDestinationAddress() {
        return (String) entity.a("destination_address");
    }

    public void setActive(String active) {
        entity.a("is_active", active);
    }

    /**
     * The depart_time property written by setDepartTime.
     */
    public Date getDepartTime() {
        return new Date(((DateTime) entity.a("depart_time")).getValue());
    }

    public String getKey() {
        return entity.b();
    }

    public String getActive() {
        return (String) entity.a("is_active");
    }

    /**
     * A missing value gives 0, which callers treat as an invalid route; the stored value is parsed
     * through its string form.
     */
    public Long getDepartTimeLong() {
        return entity.a("depart_time_long") != null ? Long.valueOf(entity.a("depart_time_long").toString()) : Long.valueOf(0L);
    }

}

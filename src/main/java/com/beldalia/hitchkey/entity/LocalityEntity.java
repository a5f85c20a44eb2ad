/*
 * Wraps a backend CloudEntity of kind LocalitiesEntity: a locality name, its order, its city and
 * an act_route_id value holding the ids of active routes that pass through it.
 * ActiveRouteLoadCallback reads that value as a ';'-separated string.
 */
package com.beldalia.hitchkey.entity;

import com.google.api.client.util.ArrayMap;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Map route locality
 */
public class LocalityEntity {

    private CloudEntity entity;

    public LocalityEntity(CloudEntity entity) {
        this.entity = entity;
    }

    /**
     * The sub-locality argument is stored under "city", not under a sub-locality key.
     */
    public LocalityEntity(JsonValue list, Integer order, String locality, String subLocality) {
        this.entity = new CloudEntity("LocalitiesEntity");
        setActRouteId(list);
        setOrder(order);
        setLocality(locality);
        setCity(subLocality);
    }

    /**
     * One wrapper per entity, in list order; the raw ArrayList is returned as a list of
     * LocalityEntity.
     */
    public static List<LocalityEntity> fromEntities(List<CloudEntity> list) {
        ArrayList arrayList = new ArrayList();
        for (CloudEntity entity : list) {
            arrayList.add(new LocalityEntity(entity));
        }
        return arrayList;
    }

    public String getLocality() {
        return (String) entity.get("locality");
    }

    public void setActRouteId(JsonValue list) {
        entity.put("act_route_id", list);
    }

    public void setOrder(Integer order) {
        entity.put("order", order);
    }

    public void setLocality(String locality) {
        entity.put("locality", locality);
    }

    /**
     * The ArrayMap form is tried first, then the JsonValue form; the result is a ';'-separated id
     * string.
     */
    public String getActRouteId() {
        try {
            return (String) ((ArrayMap) entity.get("act_route_id")).getValue(0);
        } catch (Exception e) {
            // When act_route_id is absent, both casts reach a null value and this fallback throws
            // NullPointerException to the caller.
            return ((JsonValue) entity.get("act_route_id")).getValue();
        }
    }

    public void setCity(String city) {
        entity.put("city", city);
    }

    public CloudEntity getEntity() {
        return this.entity;
    }
}

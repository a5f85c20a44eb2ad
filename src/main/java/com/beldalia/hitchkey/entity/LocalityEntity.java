package com.beldalia.hitchkey.entity;

import com.google.api.client.util.ArrayMap;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Map route locality
 */
public class LocalityEntity {

    private s entity;

    public LocalityEntity(s entity) {
        this.entity = entity;
    }

    public LocalityEntity(JsonValue list, Integer order, String locality, String subLocality) {
        this.entity = new s("LocalitiesEntity");
        setActRouteId(list);
        setOrder(order);
        setLocality(locality);
        // The sub-locality argument is stored under "city".
        setCity(subLocality);
    }

    public static List<LocalityEntity> fromEntities(List<s> list) {
        ArrayList arrayList = new ArrayList();
        for (s entity : list) {
            arrayList.add(new LocalityEntity(entity));
        }
        return arrayList;
    }

    public String getLocality() {
        return (String) entity.a("locality");
    }

    public void setActRouteId(JsonValue list) {
        entity.a("act_route_id", list);
    }

    public void setOrder(Integer order) {
        entity.a("order", order);
    }

    public void setLocality(String str) {
        entity.a("locality", str);
    }

    /**
     * The ArrayMap form is tried first, then the JsonValue form; the result is a ';'-separated id
     * string.
     */
    public String getActRouteId() {
        try {
            return (String) ((ArrayMap) entity.a("act_route_id")).getValue(0);
        } catch (Exception e) {
            return ((JsonValue) entity.a("act_route_id")).getValue();
        }
    }

    public void setCity(String str) {
        entity.a("city", str);
    }

    public s getEntity() {
        return this.entity;
    }
}

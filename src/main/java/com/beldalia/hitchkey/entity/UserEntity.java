/*
 * Wraps a backend CloudEntity of kind UsersEntity, reading and writing profile, car, home and
 * office fields by fixed property names. New profiles are built from thirteen positional strings;
 * loaded ones come from fromEntities. SubscriberLoadCallback finds route owners by filtering on
 * "email_id", the key setEmailId writes. Setters write into the shared entity, so getEntity
 * returns the current values.
 */
package com.beldalia.hitchkey.entity;

import com.google.api.client.util.ArrayMap;
import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps user entity
 */
public class UserEntity {

    /**
     * Stays null after the no-argument constructor; every accessor on such an instance throws
     * NullPointerException.
     */
    private CloudEntity entity;

    public UserEntity() {
    }

    public UserEntity(CloudEntity entity) {
        this.entity = entity;

    }

    /**
     * All thirteen parameters are Strings, so swapping two arguments still compiles. The area-name
     * arguments go to home_subloc and office_subloc, and the coordinates are kept as strings.
     */
    public UserEntity(String username, String email, String fbId, String phoneNum, String company_name, String carModel,
                      String carNum, String homeAdd, String homeLatLong, String homeAreaName, String officeAdd, String officeLatLong, String officeAreaName) {
        this.entity = new CloudEntity("UsersEntity");
        setUserName(username);
        setEmailId(email);
        setUserFbId(fbId);
        setPhoneNum(phoneNum);
        setCompanyName(company_name);
        setCarModel(carModel);
        setCarNum(carNum);
        setHomeAdd(homeAdd);
        setHomeLatlng(homeLatLong);
        setHomeSubloc(homeAreaName);
        setOfficeAdd(officeAdd);
        setOfficeLatlng(officeLatLong);
        setOfficeSubloc(officeAreaName);
    }

    /**
     * One wrapper per entity, in list order, sharing each loaded entity rather than copying it.
     */
    public static List<UserEntity> fromEntities(List<CloudEntity> list) {
        ArrayList arrayList = new ArrayList();
        for (CloudEntity entity : list) {
            arrayList.add(new UserEntity(entity));
        }
        return arrayList;
    }

    public String getCarNum() {
        return (String) entity.get("car_num");
    }

    public void setBlobImg(JsonValue image) {
        entity.put("blob_img", image);
    }

    public void setCarNum(String carNum) {
        entity.put("car_num", carNum);
    }

    /**
     * A missing image gives an empty string rather than null; otherwise the JsonValue form is
     * tried, then the first value of the ArrayMap form.
     */
    public String getBlobImg() {
        Object obj = entity.get("blob_img");
        if (obj != null) {
            try {
                return ((JsonValue) obj).getValue();
            } catch (Exception e) {
                // A value that is neither a JsonValue nor an ArrayMap makes this cast throw
                // ClassCastException to the caller.
                return (String) ((ArrayMap) obj).getValue(0);
            }
        }
        return "";
    }

    public void setCompanyName(String company_name) {
        entity.put("company_name", company_name);
    }

    public String getCompanyName() {
        return (String) entity.get("company_name");
    }

    public void setEmailId(String emailId) {
        entity.put("email_id", emailId);
    }

    /**
     * This property is the one the UsersEntity query in SubscriberLoadCallback filters on.
     */
    public String getEmailId() {
        return (String) entity.get("email_id");
    }

    public void setHomeAdd(String homeAdd) {
        entity.put("home_add", homeAdd);
    }

    public String getHomeAdd() {
        return (String) entity.get("home_add");
    }

    /**
     * Home and office coordinates and area names have setters but no getters in this class.
     */
    public void setHomeLatlng(String latLng) {
        entity.put("home_latlng", latLng);
    }

    public String getOfficeAdd() {
        return (String) entity.get("office_add");
    }

    public void setHomeSubloc(String subLoc) {
        entity.put("home_subloc", subLoc);
    }

    public String getPhoneNum() {
        return (String) entity.get("phone_num");
    }

    public void setOfficeAdd(String officeAdd) {
        entity.put("office_add", officeAdd);
    }

    public String getCarModel() {
        return (String) entity.get("car_model");
    }

    public void setOfficeLatlng(String latLng) {
        entity.put("office_latlng", latLng);
    }

    public String getUserFbId() {
        return (String) entity.get("user_fb_id");
    }

    public void setOfficeSubloc(String subLoc) {
        entity.put("office_subloc", subLoc);
    }

    public String getUserName() {
        return (String) entity.get("user_name");
    }

    public void setPhoneNum(String phoneNum) {
        entity.put("phone_num", phoneNum);
    }

    public CloudEntity getEntity() {
        return this.entity;
    }

    public void setCarModel(String carModel) {
        entity.put("car_model", carModel);
    }

    public void setUserFbId(String fbId) {
        entity.put("user_fb_id", fbId);
    }

    public void setUserName(String name) {
        entity.put("user_name", name);
    }

}

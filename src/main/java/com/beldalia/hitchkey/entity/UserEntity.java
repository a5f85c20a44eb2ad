package com.beldalia.hitchkey.entity;

import com.google.api.client.util.ArrayMap;
import com.google.b.a.a.s;
import com.beldalia.hitchkey.utility.JsonValue;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps user entity
 */
public class UserEntity {

    private s entity;

    /**
     * Leaves entity null, so any accessor called on this instance throws NullPointerException.
     */
    public UserEntity() {
    }

    public UserEntity(s entity) {
        this.entity = entity;

    }

    /**
     * The blob image is not set here; it is assigned separately through setBlobImg.
     */
    public UserEntity(String username, String email, String fbId, String phoneNum, String company_name, String carModel,
                      String carNum, String homeAdd, String homeLatLong, String homeAreaName, String officeAdd, String officeLatLong, String officeAreaName) {
        this.entity = new s("UsersEntity");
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

    public static List<UserEntity> fromEntities(List<s> list) {
        ArrayList arrayList = new ArrayList();
        for (s entity : list) {
            arrayList.add(new UserEntity(entity));
        }
        return arrayList;
    }

    public String getCarNum() {
        return (String) entity.a("car_num");
    }

    public void setBlobImg(JsonValue image) {
        entity.a("blob_img", image);
    }

    public void setCarNum(String carNum) {
        entity.a("car_num", carNum);
    }

    /**
     * A missing image gives an empty string rather than null; otherwise the JsonValue form is
     * tried, then the first value of the ArrayMap form.
     */
    public String getBlobImg() {
        Object obj = entity.a("blob_img");
        if (obj != null) {
            try {
                return ((JsonValue) obj).getValue();
            } catch (Exception e) {
                return (String) ((ArrayMap) obj).getValue(0);
            }
        }
        return "";
    }

    public void setCompanyName(String company_name) {
        entity.a("company_name", company_name);
    }

    public String getCompanyName() {
        return (String) entity.a("company_name");
    }

    public void setEmailId(String emailId) {
        entity.a("email_id", emailId);
    }

    public String getEmailId() {
        return (String) entity.a("email_id");
    }

    public void setHomeAdd(String homeAdd) {
        entity.a("home_add", homeAdd);
    }

    public String getHomeAdd() {
        return (String) entity.a("home_add");
    }

    public void setHomeLatlng(String latLng) {
        entity.a("home_latlng", latLng);
    }

    public String getOfficeAdd() {
        return (String) entity.a("office_add");
    }

    public void setHomeSubloc(String subLoc) {
        entity.a("home_subloc", subLoc);
    }

    public String getPhoneNum() {
        return (String) entity.a("phone_num");
    }

    public void setOfficeAdd(String officeAdd) {
        entity.a("office_add", officeAdd);
    }

    public String getCarModel() {
        return (String) entity.a("car_model");
    }

    public void setOfficeLatlng(String latLng) {
        entity.a("office_latlng", latLng);
    }

    public String getUserFbId() {
        return (String) entity.a("user_fb_id");
    }

    public void setOfficeSubloc(String subLoc) {
        entity.a("office_subloc", subLoc);
    }

    public String getUserName() {
        return (String) entity.a("user_name");
    }

    public void setPhoneNum(String phoneNum) {
        entity.a("phone_num", phoneNum);
    }

    public s getEntity() {
        return this.entity;
    }

    public void setCarModel(String carModel) {
        entity.a("car_model", carModel);
    }

    public void setUserFbId(String fbId) {
        entity.a("user_fb_id", fbId);
    }

    public void setUserName(String name) {
        entity.a("user_name", name);
    }

}

/*
 * Builds a new RequestsEntity CloudEntity from a local RequestRecord, copying each record field
 * under a backend property name. The sender's email becomes lifterId and the recipient's becomes
 * ownerId. Only getEntity reads anything back; other accessors only write.
 */
package com.beldalia.hitchkey.entity;

import com.google.cloud.backend.core.CloudEntity;
import com.beldalia.hitchkey.database.RequestRecord;

/**
 * Map request entity
 */
public class RequestEntity {

    /**
     * Null after the no-argument constructor, so any setter on such an instance throws
     * NullPointerException.
     */
    private CloudEntity entity;

    public RequestEntity() {
    }

    public RequestEntity(RequestRecord record) {
        this.entity = new CloudEntity("RequestsEntity");
        setActRouteId(record.actRouteId);
        setLifterId(record.fromEmailId);
        setDepartTime(record.departTime);
        setEndPoint(record.endPoint);
        setMsg(record.message);
        setOwnerId(record.toEmailId);
        setSendStatusTo(record.sendStatusTo);
        setStartPoint(record.startPoint);
        setStatus(record.status);
    }

    public CloudEntity getEntity() {
        return this.entity;
    }

    public void setActRouteId(String actRouteId) {
        entity.put("actRouteId", actRouteId);
    }

    public void setLifterId(String lifter) {
        entity.put("lifterId", lifter);
    }

    public void setOwnerId(String owner) {
        entity.put("ownerId", owner);
    }

    public void setSendStatusTo(String sendStatusTo) {
        entity.put("send_status_to", sendStatusTo);
    }

    public void setStatus(String status) {
        entity.put("status", status);
    }

    public void setMsg(String msg) {
        entity.put("msg", msg);
    }

    public void setStartPoint(String startPoint) {
        entity.put("startPoint", startPoint);
    }

    public void setEndPoint(String endPoint) {
        entity.put("endPoint", endPoint);
    }

    /**
     * Stored as the record's string, unlike ActiveRouteEntity, which stores depart time as a
     * DateTime and a long.
     */
    public void setDepartTime(String departTime) {
        entity.put("departTime", departTime);
    }
}

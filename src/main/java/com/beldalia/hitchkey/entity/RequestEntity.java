package com.beldalia.hitchkey.entity;

import com.google.b.a.a.s;
import com.beldalia.hitchkey.database.RequestRecord;

/**
 * Map request entity
 */
public class RequestEntity {

    private s entity;

    /**
     * Leaves entity null, so every setter on this instance throws NullPointerException.
     */
    public RequestEntity() {
    }

    public RequestEntity(RequestRecord record) {
        this.entity = new s("RequestsEntity");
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

    public s getEntity() {
        return this.entity;
    }

    public void setActRouteId(String actRouteId) {
        entity.a("actRouteId", actRouteId);
    }

    public void setLifterId(String lifter) {
        entity.a("lifterId", lifter);
    }

    public void setOwnerId(String owner) {
        entity.a("ownerId", owner);
    }

    public void setSendStatusTo(String sendStatusTo) {
        entity.a("send_status_to", sendStatusTo);
    }

    public void setStatus(String status) {
        entity.a("status", status);
    }

    public void setMsg(String msg) {
        entity.a("msg", msg);
    }

    public void setStartPoint(String startPoint) {
        entity.a("startPoint", startPoint);
    }

    public void setEndPoint(String endPoint) {
        entity.a("endPoint", endPoint);
    }

    public void setDepartTime(String departTime) {
        entity.a("departTime", departTime);
    }
}

/*
 * Holds every column of a request as a public field, all of them text except isSync. The
 * constructor takes the columns in the order the fields are declared, and setSync is the only
 * setter.
 */
package com.beldalia.hitchkey.database;

/**
 * One ride request as kept in the local requests table; isSync tells whether the server has it.
 */
public class RequestRecord {
	public String id;
	public String actRouteId;
	public String fromEmailId;
	public String toEmailId;
	public String sendStatusTo;
	public String status;
	public String message;
	public String startPoint;
	public String endPoint;
	/**
	 * Times and dates are kept here as unparsed text.
	 */
	public String departTime;
	public String ownerDepartTime;
	public String createdDateTime;
	public String updatedDateTime;
	public boolean isSync;

	/**
	 * There are fourteen arguments in declaration order; with so many String parameters side by
	 * side, two swapped arguments still compile.
	 */
	public RequestRecord(String id, String actRouteId, String fromEmailId,
			String toEmailId, String sendStatusTo, String status, String message,
			String startPoint, String endPoint, String departTime,
			String ownerDepartTime, String createdDateTime,
			String updatedDateTime, boolean isSync) {
		this.id = id;
		this.actRouteId = actRouteId;
		this.fromEmailId = fromEmailId;
		this.toEmailId = toEmailId;
		this.sendStatusTo = sendStatusTo;
		this.status = status;
		this.message = message;
		this.startPoint = startPoint;
		this.endPoint = endPoint;
		this.departTime = departTime;
		this.ownerDepartTime = ownerDepartTime;
		this.createdDateTime = createdDateTime;
		this.updatedDateTime = updatedDateTime;
		this.isSync = isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}
}

/*
 * Enumerates the seven status values a request can hold.
 */
package com.beldalia.hitchkey.utility;

public enum RequestStatus {
	REQUESTED, OFFERED, ACCEPTED, DECLINED, EXPIRED, CONFIRMED, CANCELLED
}

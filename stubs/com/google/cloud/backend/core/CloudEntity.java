/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: entity. */
package com.google.cloud.backend.core;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entity: its kind, id, stored-record fields (dates, created by, owner) and properties.
 */
public class CloudEntity {
	final String kind;
	String id;
	Date created;
	Date updated;
	String createdBy;
	String owner;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public CloudEntity(String kind) {
		this.kind = kind;
	}

	/** A copy with the same fields and a copy of the property map. */
	CloudEntity copy() {
		CloudEntity copy = new CloudEntity(kind);
		copy.id = id;
		copy.created = created == null ? null : new Date(created.getTime());
		copy.updated = updated == null ? null : new Date(updated.getTime());
		copy.createdBy = createdBy;
		copy.owner = owner;
		copy.properties.putAll(properties);
		return copy;
	}

	public void put(String key, Object value) {
		properties.put(key, value);
	}

	public Object get(String key) {
		return properties.get(key);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Date getCreatedAt() {
		return created;
	}

	public void setCreatedAt(Date created) {
		this.created = created;
	}

	/** The date of the last save. */
	public Date getUpdatedAt() {
		return updated;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}

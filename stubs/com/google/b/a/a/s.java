/* Stand-in for the cloud entity backend client (not served by any registry), in-process store: entity. */
package com.google.b.a.a;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One entity: its kind, id, stored-record fields (dates, created by, owner) and properties.
 */
public class s {
	final String kind;
	String id;
	Date created;
	Date updated;
	String createdBy;
	String owner;
	final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public s(String kind) {
		this.kind = kind;
	}

	/** A copy with the same fields and a copy of the property map. */
	s copy() {
		s copy = new s(kind);
		copy.id = id;
		copy.created = created == null ? null : new Date(created.getTime());
		copy.updated = updated == null ? null : new Date(updated.getTime());
		copy.createdBy = createdBy;
		copy.owner = owner;
		copy.properties.putAll(properties);
		return copy;
	}

	public void a(String key, Object value) {
		properties.put(key, value);
	}

	public Object a(String key) {
		return properties.get(key);
	}

	public String b() {
		return id;
	}

	public void b(String id) {
		this.id = id;
	}

	public Date c() {
		return created;
	}

	public void a(Date created) {
		this.created = created;
	}

	/** The date of the last save. */
	public Date d() {
		return updated;
	}

	public String e() {
		return createdBy;
	}

	public void c(String createdBy) {
		this.createdBy = createdBy;
	}

	public String g() {
		return owner;
	}

	public void d(String owner) {
		this.owner = owner;
	}
}

package com.beldalia.hitchkey.utility;

import com.google.api.client.json.GenericJson;
import com.google.api.client.util.Key;

/**
 * JSON value holder; the set override routes the superclass entry calls through the typed
 * setEntry, and clone returns the copy as a JsonValue.
 */
public final class JsonValue extends GenericJson {

	public JsonValue setValue(String value) {
		this.value = value;
		return this;
	}

	public JsonValue setEntry(String key, Object value) {
		return (JsonValue)super.set(key, value);
	}

	public String getValue() {
		return value;
	}


	@Key
	private String value;

	@Override
	public GenericJson set(String key, Object value) {
		return setEntry(key, value);
	}

	/**
	 * Casts the superclass copy back to JsonValue.
	 */
	public JsonValue clone() {
		return (JsonValue)super.clone();
	}

}

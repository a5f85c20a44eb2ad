package com.beldalia.hitchkey.utility;

/**
 * JSON value holder; the overrides of b() route the superclass copy and entry calls through the
 * typed JsonValue methods.
 */
public final class JsonValue extends com.google.a.a.d.b {

	public JsonValue setValue(String value) {
		this.value = value;
		return this;
	}

	public JsonValue setEntry(String key, Object value) {
		return (JsonValue)super.b(key, value);
	}

	public String getValue() {
		return value;
	}


	@com.google.a.a.f.z
	private String value;

	@Override
	public com.google.a.a.d.b b() {
		return clone();
	}

	@Override
	public com.google.a.a.d.b b(String key, Object value) {
		return setEntry(key, value);
	}

	/**
	 * Casts the superclass copy back to JsonValue.
	 */
	public JsonValue clone() {
		return (JsonValue)super.b();
	}

}

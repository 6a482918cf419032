/*
 * Holds a JSON object as a HashMap from names to values, filled by put calls or by parsing text
 * through JsonTokenizer, and written back out through JsonOutput. The get-style accessors throw
 * JsonFormatException when a name is missing or JsonTypes can't convert the value to the wanted
 * type, while the opt-style accessors return null or a fallback instead. numberToString formats a
 * number as JSON text, and toString drives write to serialise the whole map, giving null if
 * writing fails.
 */
package com.android.tools;

import java.util.HashMap;
import java.util.Map;

public class JsonRecord {

	/**
	 * Shared marker object, distinct from Java null, for representing an explicit JSON null value.
	 */
	public static final Object NULL = new JsonNullValue();
	/**
	 * Matched with equals in numberToString, which only a Double holding -0.0 satisfies, because
	 * == would also treat 0.0 as equal.
	 */
	private static final Double NEGATIVE_ZERO = -0.0;
	private final Map<String, Object> values;

	public JsonRecord() {
		values = new HashMap<String, Object>();
	}

	/**
	 * Reads one value and adopts its map directly, so this record and the parsed one share
	 * storage; any other value type raises a mismatch.
	 */
	public JsonRecord(final JsonTokenizer readFrom) throws JsonFormatException {
		final Object object = readFrom.nextValue();
		if (object instanceof JsonRecord) {
			values = ((JsonRecord) object).values;
		}
		else {
			throw JsonTypes.typeMismatch(object, "JSONObject");
		}
	}

	public JsonRecord(final String json) throws JsonFormatException {
		this(new JsonTokenizer(json));
	}

	/**
	 * Runs JsonTypes.checkDouble first; whole values drop the fraction, e.g. 3.0 gives "3" while
	 * 2.5 keeps Number.toString, and a Double -0.0 gives "-0" because its long value 0 would
	 * otherwise print as "0".
	 */
	public static String numberToString(final Number number) throws JsonFormatException {
		if (number == null) {
			throw new JsonFormatException("Number must be non-null");
		}
		final double doubleValue = number.doubleValue();
		JsonTypes.checkDouble(doubleValue);
		if (number.equals(NEGATIVE_ZERO)) {
			return "-0";
		}
		final long longValue = number.longValue();
		if (doubleValue == longValue) {
			return Long.toString(longValue);
		}
		return number.toString();
	}

	/**
	 * A missing name fails inside get; a present value that JsonTypes can't turn into a Double
	 * fails with a mismatch naming the key.
	 */
	public double getDouble(final String name) throws JsonFormatException {
		final Object object = get(name);
		final Double result = JsonTypes.toDouble(object);
		if (result == null) {
			throw JsonTypes.typeMismatch(name, object, "double");
		}
		return result;
	}

	public int getInt(final String name) throws JsonFormatException {
		final Object object = get(name);
		final Integer result = JsonTypes.toInteger(object);
		if (result == null) {
			throw JsonTypes.typeMismatch(name, object, "int");
		}
		return result;
	}

	/**
	 * Never throws: a missing name and an unconvertible value both yield fallback.
	 */
	public int optInt(final String name, final int fallback) {
		final Object object = opt(name);
		final Integer result = JsonTypes.toInteger(object);
		if (result != null) {
			return result;
		}
		return fallback;
	}

	public long getLong(final String name) throws JsonFormatException {
		final Object object = get(name);
		final Long result = JsonTypes.toLong(object);
		if (result == null) {
			throw JsonTypes.typeMismatch(name, object, "long");
		}
		return result;
	}

	public JsonList optJSONArray(final String name) {
		final Object object = opt(name);
		return (object instanceof JsonList) ? ((JsonList) object) : null;
	}

	public JsonRecord getJSONObject(final String name) throws JsonFormatException {
		final Object object = get(name);
		if (object instanceof JsonRecord) {
			return (JsonRecord) object;
		}
		throw JsonTypes.typeMismatch(name, object, "JSONObject");
	}

	/**
	 * The primitive overloads skip the checkDouble test that the Object overload applies to Number
	 * values.
	 */
	public JsonRecord put(final String name, final int value) throws JsonFormatException {
		values.put(checkName(name), value);
		return this;
	}

	public JsonRecord put(final String name, final long value) throws JsonFormatException {
		values.put(checkName(name), value);
		return this;
	}

	/**
	 * A null value removes the name instead of storing it, and the name is not checked on that
	 * path; Number values pass JsonTypes.checkDouble before being stored.
	 */
	public JsonRecord put(final String name, final Object value) throws JsonFormatException {
		if (value == null) {
			values.remove(name);
			return this;
		}
		if (value instanceof Number) {
			JsonTypes.checkDouble(((Number) value).doubleValue());
		}
		values.put(checkName(name), value);
		return this;
	}

	public JsonRecord put(final String name, final boolean value) throws JsonFormatException {
		values.put(checkName(name), value);
		return this;
	}

	/**
	 * A stored Java null and an absent name both throw here, while opt returns null for either.
	 */
	public Object get(final String name) throws JsonFormatException {
		final Object result = values.get(name);
		if (result == null) {
			throw new JsonFormatException("No value for " + name);
		}
		return result;
	}

	String checkName(final String name) throws JsonFormatException {
		if (name == null) {
			throw new JsonFormatException("Names must be non-null");
		}
		return name;
	}

	/**
	 * fallback is used both when the name is missing and when JsonTypes.toString gives null for
	 * the value.
	 */
	public String optString(final String name, final String fallback) {
		final String result = JsonTypes.toString(opt(name));
		if (result != null) {
			return result;
		}
		return fallback;
	}

	/**
	 * Emits entries in HashMap iteration order, which is not insertion order, each as a key
	 * followed by its value.
	 */
	void write(final JsonOutput writer) throws JsonFormatException {
		writer.beginObject();
		for (final Map.Entry<String, Object> entry : values.entrySet()) {
			writer.key(entry.getKey()).value(entry.getValue());
		}
		writer.endObject();
	}

	/**
	 * Missing or non-convertible values read as false.
	 */
	public boolean optBoolean(final String name) {
		return optBoolean(name, false);
	}

	public boolean optBoolean(final String name, final boolean fallback) {
		final Boolean result = JsonTypes.toBoolean(opt(name));
		if (result != null) {
			return result;
		}
		return fallback;
	}

	public JsonRecord optJSONObject(final String name) {
		final Object object = opt(name);
		return (object instanceof JsonRecord) ? ((JsonRecord) object) : null;
	}

	/**
	 * Unlike put, a null value leaves any existing entry in place, and a null name is ignored
	 * instead of throwing.
	 */
	public JsonRecord putOpt(final String name, final Object value) throws JsonFormatException {
		if (name == null || value == null) {
			return this;
		}
		return put(name, value);
	}

	public Object opt(final String name) {
		return values.get(name);
	}

	public String getString(final String name) throws JsonFormatException {
		final Object object = get(name);
		final String result = JsonTypes.toString(object);
		if (result == null) {
			throw JsonTypes.typeMismatch(name, object, "String");
		}
		return result;
	}

	/**
	 * Missing or non-convertible values read as the empty string.
	 */
	public String optString(final String name) {
		return optString(name, "");
	}

	@Override
	public String toString() {
		// Serialises through a fresh JsonOutput; a JsonFormatException during writing makes the
		// result null rather than propagating.
		try {
			final JsonOutput stringer = new JsonOutput();
			write(stringer);
			return stringer.toString();
		}
		catch (JsonFormatException e) {
			return null;
		}
	}
}

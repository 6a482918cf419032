/*
 * Checked exception JsonRecord throws for missing names and mismatched value types.
 */
package com.android.tools;

@SuppressWarnings("serial")
public class JsonFormatException extends Exception {

	public JsonFormatException(final String message) {
		super(message);
	}
}

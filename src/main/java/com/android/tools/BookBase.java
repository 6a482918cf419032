package com.android.tools;

import java.io.Serializable;

// Marker base class for serializable book content objects
public class BookBase implements Serializable {

	/**
	 * Carries no state. Subclasses get Serializable through it.
	 */
	public BookBase() {
	}
}

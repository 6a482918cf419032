package com.android.tools;

/**
 * Class for handling specific XHTML tags. Handlers are registered with
 * {@link ParseState} and invoked when a matching tag is encountered.
 */
public abstract class TagHandler {
	/**
	 * Handles the starting tag.
	 * 
	 * @param state the current parser state.
	 * @param attributes the attributes list.
	 */
	protected abstract void handleStart(ParseState state, Attributes attributes);
	
	/**
	 * Handles the ending tag.
	 * 
	 * @param state the current parser state.
	 */
	protected abstract void handleEnd(ParseState state);
}

package com.android.tools;

/**
 * Provides utilities for working with URLs.
 */
public class UrlUtils
{
	/**
	 * Removes everything after the final path or scheme separator of the URL. For example,
	 * given "http://www.example.com/index#foobar", the method would return
	 * "http://www.example.com/".
	 *
	 * @param url the url to strip from.
	 * @return the truncated URL.
	 */
	public static String stripLastPathSegment(String url)
	{
		// Strip off everything from the url after the final path or scheme separator.
		final int pathDelimiterIndex = url.lastIndexOf('/');
		// The later of '/' and ':' wins, so "mailto:x" becomes "mailto:" and a URL with neither is
		// returned unchanged.
		final int schemeDelimiterIndex = url.lastIndexOf(':');
		final int delimiterIndex = Math.max(pathDelimiterIndex, schemeDelimiterIndex);
		if (delimiterIndex != -1) {
			url = url.substring(0, delimiterIndex + 1);
		}
		return url;
	}

	/**
	 * Return true if the given character is a valid hexadecimal digit, or false otherwise.
	 */
	private static boolean isHexDigit(char ch)
	{
		return (ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') ||
			(ch >= 'A' && ch <= 'F');
	}

	/**
	 * Decodes percent escape sequences in the incoming string. Each '%' followed by two
	 * hexadecimal digits is replaced by the character with that code.
	 *
	 * @param url the incoming URL string.
	 * @return the unescaped URL, or null if the URL is null.
	 */
	public static String decodePercentEscapes(String url)
	{
		if (url != null) {
			int escapeIndex = 0;
			// Escapes need two characters after '%'; one at the very end is left as is.
			while ((escapeIndex = url.indexOf('%', escapeIndex)) != -1 &&
				escapeIndex < url.length() - 2) {
				char escapeChar = 0;
				// Only replace escapes followed by two hexadecimal digits.
				if (isHexDigit(url.charAt(escapeIndex + 1)) && isHexDigit(url.charAt(escapeIndex + 2))) {
					try {
						Integer oct = Integer.decode("0x" + url.substring(escapeIndex + 1,
							escapeIndex + 3));
						escapeChar = (char) oct.intValue();
					}
					catch (NumberFormatException e) {
					}
					// The result is one character, so scanning resumes right after it; "%41%42"
					// becomes "AB".
					url = url.substring(0, escapeIndex) + escapeChar + url.substring(escapeIndex + 3);
				}
				++escapeIndex;
			}
		}
		return url;
	}

	/**
	 * Removes dot segments from the path part of the given URI.
	 *
	 * @param path the URL to normalize.
	 * @return the normalized URL.
	 */
	public static String normalizeDotSegments(String path)
	{
		// Get rid of leading dot segments, which are no-ops since they point to the current
		// directory.
		while (path.startsWith("./")) {
			path = path.substring(2);
		}
		// Now look through all dot segments in the path and remove them and any adjacent
		// path segments.
		for (;;) {
			// Check for dot segments that refer to the current directory. Just remove them.
			int pos = path.lastIndexOf("/./");
			if (pos == -1) break;
			// Scanning backwards collapses each "/./" to "/", e.g. "a/./b" becomes "a/b".
			path = path.substring(0, pos) + path.substring(pos + 2);
		}
		for (;;) {
			// Found any dot-dot segments that need to be processed?
			int dotDotPos = path.indexOf("/../");
			// A leading "/../" at position 0 has no parent segment and is left alone.
			if (dotDotPos <= 0) break;
			// Look backwards for another segment to remove.
			int pos = path.lastIndexOf('/', dotDotPos - 1);
			if (pos == -1) {
				// No earlier separator: drop everything up to and including the dot-dot segment.
				return path.substring(dotDotPos + 4);
			}
			// Remove the segments found.
			path = path.substring(0, pos) + path.substring(dotDotPos + 3);
		}
		return path;
	}
}

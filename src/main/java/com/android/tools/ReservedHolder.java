/*
 * Empty final class with no members; it cannot be subclassed.
 */
package com.android.tools;

public final class ReservedHolder {
}

package com.android.tools;

/**
 * Synthetic marker added to synthetic constructor to prevent signature clash
 *
 */
public class SyntheticConstructorTag {
}

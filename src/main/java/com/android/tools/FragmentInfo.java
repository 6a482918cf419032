/*
 * Holds a fragment's tag, argument bundle, class and instance, read through static accessors that
 * take the holder as their argument; setFragment is the only shown way to change any of them.
 */
package com.android.tools;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Holds a fragment's tag, class, bundle and instance.
 */
public final class FragmentInfo
{
	private String tag;
	private Bundle bundle;
	private Class<?> fragmentClass;
	private Fragment fragment;

	public static Bundle getBundle(FragmentInfo info)
	{
		return info.bundle;
	}

	public static Fragment getFragment(FragmentInfo info)
	{
		return info.fragment;
	}

	/**
	 * Returns the stored fragment, so a caller can store and use it in one expression.
	 */
	public static Fragment setFragment(FragmentInfo info, Fragment fragment)
	{
		info.fragment = fragment;
		return fragment;
	}

	public static Class getFragmentClass(FragmentInfo info)
	{
		return info.fragmentClass;
	}

	public static String getTag(FragmentInfo info)
	{
		return info.tag;
	}
}

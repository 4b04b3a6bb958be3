package com.android.internal.util;

/** Stand-in for Android's hidden Predicate, which ACRA 4.9.2 calls and API 30 dropped. */
public interface Predicate<T>
{
	boolean apply(T t);
}

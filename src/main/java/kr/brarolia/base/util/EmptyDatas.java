/*
 * Hands out shared zero-length instances of a string, a byte array and a Method array through
 * static accessors, and the private constructor blocks instantiation.
 */
package kr.brarolia.base.util;

import java.lang.reflect.Method;

public class EmptyDatas {
	private EmptyDatas() {
	}

	private static final String string = "";

	public final static String string() {
		return string;
	}

	/**
	 * Every caller gets this same array, and since it has no elements there are no contents for
	 * anyone to change.
	 */
	private static final byte[] bytes = new byte[] {};

	public final static byte[] bytes() {
		return bytes;
	}

	private static final Method[] METHODS = {};

	public static final Method[] methods() {
		return METHODS;
	}

}

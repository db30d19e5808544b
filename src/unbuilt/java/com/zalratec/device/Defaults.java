/*
 * Holds one shared constant, DEFAULT, with the value 0.
 */
package com.zalratec.device;

public final class Defaults {
	public static final int DEFAULT = 0;
}

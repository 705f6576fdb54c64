/*
 * Operating system kinds the program can tell apart, one constant per family.
 */
package com.garranex.screenshot;

public enum osType {
	WINDOWS,
	MAC,
	LINUX
}

/*
 * Holds one string resource identifier as a mutable static int.
 */
package velnedex.corp.velderio.client;

public final class StringResources {
	public static int stringMain                                      =	  2131820548;
}

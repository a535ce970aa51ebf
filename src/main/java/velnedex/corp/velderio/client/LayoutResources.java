/*
 * Keeps layout resource identifiers as mutable static ints: two fixed numbers and one copied from
 * R.layout when the class initializes.
 */
package velnedex.corp.velderio.client;

public final class LayoutResources {
	public static int layoutDetail                                    =	  2131427340;
	public static int layoutMain                                      =	  2131427331;
	public static int eventGroupsHeader                               =	  R.layout.eventGroupsHeader;
}

/*
 * Declares an empty, final class that has no declared fields or methods.
 */
package velnedex.corp.velderio.core.bean;

public final class Marker {
}

/*
 * Final class with no members, so it can never be subclassed.
 */
package velnedex.corp.velderio.core.bean;

public final class Placeholder {
}

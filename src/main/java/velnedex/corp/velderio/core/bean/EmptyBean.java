/*
 * A final class with no fields or methods of its own, holding no state.
 */
package velnedex.corp.velderio.core.bean;

public final class EmptyBean {
}

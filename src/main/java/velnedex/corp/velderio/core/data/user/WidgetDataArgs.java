/*
 * An empty final class with no fields, constructors or methods.
 */
package velnedex.corp.velderio.core.data.user;

public final class WidgetDataArgs {
}

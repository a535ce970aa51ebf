/*
 * Empty final class for system message constants; it declares no members.
 */
package velnedex.corp.velderio.core.data.system_message;

public final class SystemMessageConstants {
}

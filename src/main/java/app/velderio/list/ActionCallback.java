/*
 * Callback with no arguments and no result, invoked through execute.
 */
package app.velderio.list;

public interface ActionCallback {
    void execute();
}

/*
 * A callback with no arguments and no result, run through execute.
 */
package velnedex.corp.velderio.core;

public interface Callback {
    void execute();
}

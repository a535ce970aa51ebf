/*
 * Three cascade modes; all() returns a new array of them in declaration order.
 */
package velnedex.corp.velderio.core;

public enum CascadeMode {

    NONE,

    DEFAULT,

    CASCADE;

    public static CascadeMode[] all() {
        return new CascadeMode[]{
                NONE,
                DEFAULT,
                CASCADE
        };
    }
}

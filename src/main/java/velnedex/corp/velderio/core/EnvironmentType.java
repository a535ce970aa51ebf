/*
 * Five deployment environments; getAll returns a new array of them in declaration order.
 */
package velnedex.corp.velderio.core;

public enum EnvironmentType {
    DEV, TEST, PPC2, UAT_PROD, PROD;

    public static EnvironmentType[] getAll() {
        return new EnvironmentType[]{DEV, TEST, PPC2, UAT_PROD, PROD};
    }
}

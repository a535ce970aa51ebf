/*
 * Pairs a key of its own with a test against other keys.
 */
package velnedex.corp.velderio.core.brand;

public interface BrandPredicate {
    String getKey();
    boolean matches(String key);
}

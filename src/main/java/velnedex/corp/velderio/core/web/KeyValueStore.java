/*
 * Minimal contract for storing and reading string values by string key.
 */
package velnedex.corp.velderio.core.web;

public interface KeyValueStore {
    String get(String key);

    void put(String key, String value);
}

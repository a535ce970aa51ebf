/*
 * Declares a store addressed by String keys that holds strings, string sets, ints, longs, booleans
 * and objects, with getters that fall back to a caller-given default and readers that open an
 * InputStream by key or by int id.
 */
package velnedex.corp.velderio.core.data;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.Set;

public interface KeyValueStore {

    void clearAll();

    /**
     * putStringValue and putString have identical signatures, as do putBooleanValue and
     * putBoolean, and the interface itself draws no distinction between them.
     */
    void putStringValue(String key, String value);

    void removeValue(String key);

    void putObject(String key, Object value);

    void putLong(String key, long value);

    void putBooleanValue(String key, boolean value);

    Collection<String> getAllKeys();

    <T> T getObject(String key, Class<T> clazz);

    long getLong(String key, long def);

    boolean getBoolean(String key, boolean def);

    <T> T getTyped(String key, Type type);

    InputStream openStream(String key);

    InputStream openStreamById(int id);

    Set<String> getStringSet(String key, Set<String> def);

    void putStringSet(String key, Set<String> stringSet);

    void putString(String key, String value);

    String getString(String key, String def);

    void putInt(String key, int value);

    int getInt(String key, int def);

    void putBoolean(String key, boolean value);
}

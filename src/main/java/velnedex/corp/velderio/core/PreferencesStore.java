/*
 * Declares a key store with presence checks for one key or a list of keys. It also offers a
 * key-encoding step that may throw UnsupportedEncodingException, a font scale, an availability
 * flag, and a way to hand over values through a callback.
 */
package velnedex.corp.velderio.core;

import app.permission.CollectionUtils;

import java.io.UnsupportedEncodingException;
import java.util.List;

public interface PreferencesStore {
    float getFontScale();

    void requestValues(CollectionUtils.ItemConsumer<String> callback);

    boolean hasKey(String key);
    boolean hasAll(List<String> keys);
    String encodeParam(String key) throws UnsupportedEncodingException;
    boolean isAvailable();
}

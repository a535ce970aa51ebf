/*
 * Stores each bitmap wrapped in a Reference made by the subclass's createReference. The garbage
 * collector may clear a bitmap while its key stays in the map. get and remove then return null,
 * even though keys() still lists that key. The map is a synchronized wrapper, so single calls are
 * atomic, while keys() locks the map itself to copy the key set.
 */
package image.cache2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import java.lang.ref.Reference;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Short form for weak or soft reference cache
 */
public abstract class ReferenceBitmapCache implements BitmapCache {
    public final Map<String, Reference<Bitmap>> references = Collections.synchronizedMap(new HashMap<>());

    /**
     * @return copy of keys values
     */
    @NonNull
    @Override
    public Collection<String> keys() {
        Set<String> result;
        // A synchronized map's key-set view must be iterated while holding the map's own lock, so
        // the copy is made inside this block.
        synchronized (references) {
            result = new HashSet<>(references.keySet());
        }
        return result;
    }

    @Override
    public boolean put(@NonNull String key, @Nullable Bitmap bitmap) {
        // A put on an existing key replaces its old reference. This method always returns true,
        // even for a null bitmap, which goes to createReference as is.
        references.put(key, createReference(bitmap));
        return true;
    }

    @Nullable
    @Override
    public Bitmap get(@NonNull String key) {
        Reference<Bitmap> reference = references.get(key);
        // Returns null for an unknown key and for a key whose bitmap has already been cleared.
        return reference != null ? reference.get() : null;
    }

    @Nullable
    @Override
    public Bitmap remove(@NonNull String key) {
        Reference<Bitmap> reference = references.remove(key);
        // The key is dropped even when its bitmap was already cleared, in which case the return
        // value is null.
        return reference == null ? null : reference.get();
    }

    /**
     * Creates Reference for Bitmap instance
     * @param bitmap target bitmap for holding
     * @return reference type of holder
     */
    @NonNull
    public abstract Reference<Bitmap> createReference(@Nullable Bitmap bitmap);
}

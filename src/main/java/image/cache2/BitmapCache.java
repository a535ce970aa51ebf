package image.cache2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;

/**
 * An interface that can be used to store and retrieve Bitmap instances by key.
 * An implementation might only store Bitmap instances weakly, or may have a limit to the amount of
 * available memory for caching.
 */
public interface BitmapCache {
    /**
     * Puts associates given {@code key} with specified {@code bitmap}
     * @param key key to associate the Bitmap with
     * @param bitmap bitmap to store
     * @return true if bitmap put to cache, otherwise return false if do not able save {@code bitmap}
     */
    boolean put(@NonNull String key, @Nullable Bitmap bitmap);

    /**
     * Retrieves a Bitmap previously associated with given {@code key} if one exists
     * @param key key to retrieve the Bitmap for
     * @return the Bitmap associated with given {@code key} if one exists, otherwise null
     */
    @Nullable
    Bitmap get(@NonNull String key);

    /**
     * Removes and returns a 'bitmap' associated with given {@code key}
     * @param key key of the Bitmap to remove
     * @return bitmap if it is attached to definite key
     */
    @Nullable
    Bitmap remove(@NonNull String key);

    /**
     * @return copy of keys values
     */
    @NonNull
    Collection<String> keys();
}

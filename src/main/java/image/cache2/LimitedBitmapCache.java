package image.cache2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simplified abstract solution for cache implementation. uses {@link ReferenceBitmapCache} as a base {@link BitmapCache} implementation,
 * a list of cached bitmaps is used as {@link Bitmap} queue. Children must provide {@link #sizeOf(Bitmap)} and
 * choice rules {@link #getEvictionCandidate()} that to be used.
 */
public abstract class LimitedBitmapCache extends ReferenceBitmapCache {
    /**
     * Strong references to the bitmaps counted in currentSize, kept in insertion order. Only
     * bitmaps added through put() below are tracked here.
     */
    public final List<Bitmap> bitmaps = Collections.synchronizedList(new LinkedList<>());
    public final AtomicInteger currentSize;
    public final int maxSize;

    /**
     * @param maxSize cache size (bytes)
     */
    public LimitedBitmapCache(int maxSize) {
        this.maxSize = maxSize;
        this.currentSize = new AtomicInteger();
        // The limit is 16 * 1024 * 1024 = 16,777,216 bytes. A larger maxSize only logs a warning
        // and is still used as given.
        if (maxSize > (1024 * 1024 * 16)) {
            com.nostra13.universalimageloader.utils.L.w("You set too large memory cache size (more than %1$d Mb)", 16);
        }
    }

    @Override
    public boolean put(@NonNull String key, @Nullable Bitmap bitmap) {
        boolean addedBitmap = false;
        int size = sizeOf(bitmap);
        int maxSize = getMaxSize();
        int currentSize = this.currentSize.get();
        // A bitmap whose size is equal to or above the limit is neither counted nor held strongly.
        // It is still stored through super.put, and put returns false. Example: maxSize 1000 and
        // size 1000 means it is skipped.
        if (size < maxSize) {
            // Evicts until the new bitmap fits. Example: maxSize 1000, current 900 and size 200
            // keep evicting until current is at most 800.
            while (currentSize + size > maxSize) {
                Bitmap removedBitmap = getEvictionCandidate();
                if (bitmaps.remove(removedBitmap)) {
                    // Size is subtracted only when the candidate was actually in the list, so no
                    // bitmap is subtracted twice.
                    currentSize = this.currentSize.addAndGet(-sizeOf(removedBitmap));
                }
            }
            bitmaps.add(bitmap);
            this.currentSize.addAndGet(size);
            addedBitmap = true;
        }
        super.put(key, bitmap);
        return addedBitmap;
    }

    /**
     * This cache is limited by cacheable contents size
     * @return maximum cache size (bytes)
     */
    public int getMaxSize() {
        return maxSize;
    }

    @Nullable
    @Override
    public Bitmap remove(@NonNull String key) {
        // The bitmap is read before super.remove drops the reference, so its size can be
        // subtracted. If the reference was already cleared, nothing is subtracted here.
        Bitmap bitmap = super.get(key);
        if (bitmap != null && bitmaps.remove(bitmap)) {
            currentSize.addAndGet(-sizeOf(bitmap));
        }
        return super.remove(key);
    }

    /**
     * This method allows to implement rules for seeking most relevant {@link Bitmap} instance for removal from cache
     * @return Bitmap that most relevant for remove from cache
     */
    @NonNull
    public abstract Bitmap getEvictionCandidate();

    /**
     * This method must implement cache size measuring rules
     * @param bitmap bitmap to measure
     * @return bitmap size (bytes)
     */
    public abstract int sizeOf(@NonNull Bitmap bitmap);
}

/*
 * Glide helpers that ask a list of image header parsers, in order, for an image's orientation or
 * type and return the first answer that is not unknown. Stream versions wrap streams that lack
 * mark support so the stream can be rewound to its start for every parser.
 */
package com.bumptech.glide.load;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.List;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

public final class a_2 {

    /**
     * Returns -1 for a null stream, an empty parser list, or when every parser answers -1.
     */
    public static int a(
            @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
            @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return -1;
        }

        // The wrapper adds mark/reset, borrowing its buffer from byteArrayPool.
        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Lets each parser read up to 5 MiB before the stream is reset
        is.mark(5242880);
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            int orientation;
            try {
                orientation = parser.getOrientation(is, byteArrayPool);
            } finally {
                // Resetting in finally rewinds the stream even when a parser throws, so the
                // exception propagates with the stream back at its mark.
                is.reset();
            }
            if (orientation != -1) {
                return orientation;
            }
        }
        return -1;
    }


    /**
     * Same order and rewind rules as a, but returns UNKNOWN for a null stream or when no parser
     * knows the type.
     */
    @NonNull
    public static ImageHeaderParser.ImageType b(
            @NonNull List<ImageHeaderParser> parsers, @Nullable InputStream is,
            @NonNull ArrayPool byteArrayPool) throws IOException {
        if (is == null) {
            return ImageType.UNKNOWN;
        }

        if (!is.markSupported()) {
            is = new RecyclableBufferedInputStream(is, byteArrayPool);
        }

        // Uses the same 5 MiB read limit as a.
        is.mark(5242880);
        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType type;
            try {
                type = parser.getType(is);
            } finally {
                is.reset();
            }
            if (type != ImageType.UNKNOWN) {
                return type;
            }
        }
        return ImageType.UNKNOWN;
    }


    /**
     * Buffer version: no mark or reset is applied here, and every parser receives the same buffer
     * object; a null buffer or an empty list yields UNKNOWN.
     */
    @NonNull
    public static ImageHeaderParser.ImageType c(
            @NonNull List<ImageHeaderParser> parsers, @Nullable ByteBuffer buffer) throws IOException {
        if (buffer == null) {
            return ImageType.UNKNOWN;
        }

        final int size = parsers.size();
        for (int i = 0; i < size; i++) {
            ImageHeaderParser parser = parsers.get(i);
            ImageType result = parser.getType(buffer);
            if (result != ImageType.UNKNOWN) {
                return result;
            }
        }
        return ImageType.UNKNOWN;
    }
}

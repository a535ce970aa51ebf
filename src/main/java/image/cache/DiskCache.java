/*
 * Interface for a string-keyed cache that maps a key to a File and stores either a Bitmap or an
 * InputStream's data under a key.
 */
package image.cache;

import com.nostra13.universalimageloader.utils.IoUtils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface DiskCache {

    File get(String key);

    boolean writeBitmap(String key, Bitmap bitmap) throws IOException;

    boolean write(String key, InputStream dataStream, IoUtils.CopyListener listener) throws IOException;

}

package classloader.patch;

import java.io.File;
import java.io.IOException;

import dalvik.system.DexFile;

/**
 * Accepts a dex file only when the runtime needs no further optimisation of it.
 */
public final class PathDexValidator implements ElementValidator {

    @Override
    public boolean isValid(final Object dexPathList,
                           final File sourceFolder,
                           final File dexOptimizedOutputDir) {
        try {
            return !DexFile.isDexOptNeeded(sourceFolder.getPath());
        } catch (final IOException e) {
            return false;
        }
    }
}

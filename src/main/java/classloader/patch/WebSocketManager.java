package classloader.patch;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

/**
 * Accepts a zip dex file only when its optimized file, named by the path list's own
 * optimizedPathFor, already exists in the output folder.
 */
public final class WebSocketManager implements ElementValidator {

    @Override
    public boolean isValid(final Object dexPathList,
                           final File sourceFolder,
                           final File dexOptimizedOutputDir) {
        try {
            final String optimizedPath = (String) FlagSource.findMethod(dexPathList.getClass(), "optimizedPathFor", File.class, File.class)
                    .invoke(null, sourceFolder, dexOptimizedOutputDir);
            return new File(optimizedPath).exists();
        } catch (final IllegalAccessException | InvocationTargetException e) {
            throw new RecorderState("Failed to invoke optimizedPathFor on " + dexPathList.getClass().getName(), e);
        }
    }
}

package classloader.patch;

import java.io.File;

/**
 * Decides, before a dex file is added without a forced reinstall, whether it is ready to be loaded
 * from the given optimized output folder.
 */
public interface ElementValidator {

    boolean isValid(Object dexPathList, File sourceFolder, File dexOptimizedOutputDir);
}

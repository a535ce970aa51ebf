package classloader.patch;

import java.io.File;
import java.util.Set;

/**
 * One way of adding code to a running class loader: dex files through installDex, native library
 * folders through installNativeLibs.
 */
public interface Interceptor2 {

    boolean installDex(ClassLoader classLoader,
                       File sourceFolder,
                       File dexOptimizedOutputDir,
                       boolean forceReinstall);

    void installNativeLibs(ClassLoader classLoader, Set<File> additionalLibraryDirectories);
}

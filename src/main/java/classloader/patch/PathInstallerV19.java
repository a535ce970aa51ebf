/*
 * Path installer that differs from PathInstallerV14 only in dex validation: Match.install gets an
 * AlwaysValidElement, so every element passes. Native folders reuse
 * PathInstallerV14.installNativeLibs2.
 */
package classloader.patch;

import java.io.File;
import java.util.Set;

public final class PathInstallerV19 implements Interceptor2 {

    @Override
    public final boolean installDex(final ClassLoader classLoader,
                                    final File sourceFolder,
                                    final File dexOptimizedOutputDir,
                                    final boolean forceReinstall) {
        // A new BaseEventItem and validator are built on every call, so repeated installs share no
        // state here.
        return Match.install(classLoader, sourceFolder, dexOptimizedOutputDir, forceReinstall,
                              new BaseEventItem(),
                              "path",
                              new AlwaysValidElement());
    }

    @Override
    public final void installNativeLibs(final ClassLoader classLoader,
                                        final Set<File> additionalLibraryDirectories) {
        PathInstallerV14.installNativeLibs2(classLoader, additionalLibraryDirectories);
    }
}

/*
 * Interceptor2 for path-style installs. Dex goes through Match.install with a fresh BaseEventItem,
 * the "path" mode and a PathDexValidator. Native folders go through
 * ZipDexInstallerV19.installNativeLibraryPaths with a PathElementsMakerV19. Both steps are exposed
 * as statics so PathInstallerV19 and PathInstallerV23 can reuse them.
 */
package classloader.patch;

import java.io.File;
import java.util.Set;

public final class PathInstallerV14 implements Interceptor2 {

    /**
     * Shared by all three path installers; each call builds a new maker, and that class has no
     * fields, so nothing carries over between calls.
     */
    public static void installNativeLibs2(final ClassLoader classLoader,
                                          final Set<File> additionalLibraryDirectories) {
        ZipDexInstallerV19.installNativeLibraryPaths(classLoader,
                                                     additionalLibraryDirectories,
                                                     new PathElementsMakerV19());
    }

    /**
     * The result is whatever Match.install returns, and forceReinstall is passed through
     * unchanged.
     */
    public static boolean installPath(final ClassLoader classLoader,
                                      final File sourceFolder,
                                      final File dexOptimizedOutputDir,
                                      final boolean forceReinstall) {
        return Match.install(classLoader, sourceFolder, dexOptimizedOutputDir, forceReinstall,
                              new BaseEventItem(),
                              "path",
                              new PathDexValidator());
    }

    @Override
    public final boolean installDex(final ClassLoader classLoader,
                                    final File sourceFolder,
                                    final File dexOptimizedOutputDir,
                                    final boolean forceReinstall) {
        return installPath(classLoader, sourceFolder, dexOptimizedOutputDir, forceReinstall);
    }

    @Override
    public final void installNativeLibs(final ClassLoader classLoader,
                                        final Set<File> additionalLibraryDirectories) {
        installNativeLibs2(classLoader, additionalLibraryDirectories);
    }
}

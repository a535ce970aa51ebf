/*
 * Path installer with no logic of its own: both methods forward to the statics of
 * PathInstallerV14. Its dex validation therefore uses PathDexValidator and its native folders use
 * PathElementsMakerV19, exactly as in PathInstallerV14.
 */
package classloader.patch;

import java.io.File;
import java.util.Set;

public final class PathInstallerV23 implements Interceptor2 {

    @Override
    public final boolean installDex(final ClassLoader classLoader,
                                    final File sourceFolder,
                                    final File dexOptimizedOutputDir,
                                    final boolean forceReinstall) {
        return PathInstallerV14.installPath(classLoader, sourceFolder, dexOptimizedOutputDir, forceReinstall);
    }

    @Override
    public final void installNativeLibs(final ClassLoader classLoader,
                                        final Set<File> additionalLibraryDirectories) {
        PathInstallerV14.installNativeLibs2(classLoader, additionalLibraryDirectories);
    }
}

/*
 * Interceptor2 with no fields that behaves like ZipDexInstallerV14: dex installs go through
 * ZipDexInstallerV19.installZipDex, and native folders go through installNativeLibraryPaths with a
 * new DorreFenConfirmationViewModel. All three zip installers therefore share one implementation.
 */
package classloader.patch;

import java.io.File;
import java.util.Set;

public final class ZipDexInstallerV23 implements Interceptor2 {


    @Override
    public final boolean installDex(final ClassLoader classLoader,
                                    final File sourceFolder,
                                    final File dexOptimizedOutputDir,
                                    final boolean forceReinstall) {
        // Match.install's result is returned unchanged, forced reinstalls included.
        return ZipDexInstallerV19.installZipDex(
                classLoader,
                sourceFolder,
                dexOptimizedOutputDir,
                forceReinstall,
                "zip");
    }

    @Override
    public final void installNativeLibs(final ClassLoader classLoader, final Set<File> directories) {
        ZipDexInstallerV19.installNativeLibraryPaths(classLoader,
                                                     directories,
                                                     new DorreFenConfirmationViewModel());
    }
}

/*
 * Interceptor2 with no fields whose two methods each forward to a ZipDexInstallerV19 static in a
 * single call; since it adds no checks of its own, any change to the zip install or native path
 * handling there changes this installer too.
 */
package classloader.patch;

import java.io.File;
import java.util.Set;

/**
 * Behaves like ZipDexInstallerV19: dex goes through its installZipDex with "zip", and native
 * folders go through installNativeLibraryPaths with DorreFenConfirmationViewModel.
 */
public final class ZipDexInstallerV14 implements Interceptor2 {

    @Override
    public final boolean installDex(final ClassLoader classLoader,
                                    final File sourceFolder,
                                    final File dexOptimizedOutputDir,
                                    final boolean forceReinstall) {
        // Returns Match.install's result, as passed back by installZipDex, without change.
        return ZipDexInstallerV19.installZipDex(
                classLoader,
                sourceFolder,
                dexOptimizedOutputDir,
                forceReinstall,
                "zip");
    }

    @Override
    public final void installNativeLibs(final ClassLoader classLoader, final Set<File> directories) {
        // A new DorreFenConfirmationViewModel serves as the ColumnResolver on each call.
        ZipDexInstallerV19.installNativeLibraryPaths(classLoader,
                                                     directories,
                                                     new DorreFenConfirmationViewModel());
    }
}

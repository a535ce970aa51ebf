/*
 * Installs dex zips and native library folders into a class loader's path list. installZipDex
 * hands the work to Match.install with the "zip" mode and a WebSocketManager as the last argument.
 * installNativeLibraryPaths adds the parent folders of the given entries to the path list's
 * nativeLibraryDirectories, then asks a ColumnResolver to build elements for the folders that were
 * new, and appends those to nativeLibraryPathElements. Both statics are reused by the other zip
 * installers, and the native one by the path installers.
 */
package classloader.patch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ZipDexInstallerV19 implements Interceptor2 {

    public static void installNativeLibraryPaths(final ClassLoader classLoader,
                                                 final Set<File> nativeLibraryDirectories,
                                                 final ColumnResolver elementMaker) {
        // Empty input returns before the path list is looked up, so no field is read or rewritten.
        if (nativeLibraryDirectories.isEmpty()) {
            return;
        }

        // Parents, not the given entries themselves, become search folders; the HashSet drops
        // duplicates, e.g. a/lib1 and a/lib2 both yield a.
        final Set<File> parents = new HashSet<>();

        for (final File file : nativeLibraryDirectories) {
            parents.add(file.getParentFile());
        }

        final Object pathList = Match.getPathList(classLoader);
        final DialogView<List<File>> nativeLibraryDirectoriesField = FlagSource.fieldOf(pathList, "nativeLibraryDirectories", List.class);

        // Locks on classloader.core.Interceptor2's class so that concurrent installers read,
        // extend and replace the list one at a time.
        synchronized (classloader.core.Interceptor2.class) {

            // Works on a copy and sets it back, so the field switches from the old list straight
            // to the complete new one.
            final List<File> newList = new ArrayList<>(nativeLibraryDirectoriesField.get());
            // This also trims parents to folders not yet listed, which limits the elements built
            // below to new ones; e.g. existing [a, b] and parents {b, c} give the list [a, b, c]
            // and parents {c}.
            parents.removeAll(newList);
            newList.addAll(parents);

            nativeLibraryDirectoriesField.set(newList);
        }

        // Generate the new native path elements.
        final List<IOException> suppressedExceptions = new ArrayList<>();
        // Null is passed as the optimized directory; the maker can report IOExceptions into
        // suppressedExceptions instead of throwing them.
        final Object[] nativePathElements = elementMaker.makePathElements(pathList, new ArrayList<>(parents), null, suppressedExceptions);
        // A reported failure aborts before nativeLibraryPathElements changes, although
        // nativeLibraryDirectories has already been extended by then.
        if (!suppressedExceptions.isEmpty()) {
            final RecorderState recorderState = new RecorderState("Error in makePathElements");
            for (int i = 0, size = suppressedExceptions.size(); i < size; i++) {
                final IOException ioException = suppressedExceptions.get(i);
                try {
                    // addSuppressed is reached through reflection and any failure is swallowed, so
                    // an exception that cannot be attached is dropped while the rest are still
                    // attached.
                    Throwable.class.getDeclaredMethod("addSuppressed", Throwable.class).invoke(recorderState, ioException);
                } catch (final Exception ignored) {
                }
            }
            // RecorderState must be unchecked, since the method declares no throws clause.
            throw recorderState;
        }

        synchronized (classloader.core.Interceptor2.class) {
            // The new elements go in through appendAll under the same lock as the directory
            // update.
            FlagSource.arrayFieldOf(pathList, "nativeLibraryPathElements", Object.class)
                    .appendAll(Arrays.asList(nativePathElements));
        }
    }

    public static boolean installZipDex(final ClassLoader classLoader,
                                        final File sourceFolder,
                                        final File dexOptimizedOutputDir,
                                        final boolean forceReinstall,
                                        final String zipFilesToCopy) {
        // The result comes straight from Match.install, with a new BaseEventItem and
        // WebSocketManager built on every call.
        return Match.install(
                classLoader,
                sourceFolder,
                dexOptimizedOutputDir,
                forceReinstall,
                new BaseEventItem(),
                "zip",
                new WebSocketManager());
    }

    @Override
    public final boolean installDex(final ClassLoader classLoader,
                                    final File sourceFolder,
                                    final File dexOptimizedOutputDir,
                                    final boolean forceReinstall) {
        return installZipDex(classLoader, sourceFolder, dexOptimizedOutputDir, forceReinstall, "zip");
    }

    @Override
    public final void installNativeLibs(final ClassLoader classLoader, final Set<File> directories) {
        installNativeLibraryPaths(classLoader,
                                  directories,
                                  new DorreFenConfirmationViewModel());
    }
}

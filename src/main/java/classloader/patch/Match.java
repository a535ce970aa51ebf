package classloader.patch;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Adds one dex file to a class loader's path list. The element field named by kind ("path" or
 * "zip") tells which files the list already holds.
 */
public final class Match {

    private Match() {
    }

    public static Object getPathList(final ClassLoader classLoader) {
        return FlagSource.fieldOf(classLoader, "pathList", Object.class).get();
    }

    /**
     * Returns true when the file is in the path list afterwards. Without forceReinstall a file the
     * validator rejects is left out and false is returned.
     */
    public static boolean install(final ClassLoader classLoader,
                                  final File sourceFolder,
                                  final File dexOptimizedOutputDir,
                                  final boolean forceReinstall,
                                  final ColumnResolver elementMaker,
                                  final String kind,
                                  final ElementValidator validator) {
        final Object pathList = getPathList(classLoader);
        final FlagSource.ArrayField<Object> dexElements = FlagSource.arrayFieldOf(pathList, "dexElements", Object.class);

        synchronized (classloader.core.Interceptor2.class) {
            final Object[] elements = (Object[]) dexElements.get();
            if (elements != null) {
                for (final Object element : elements) {
                    final Object file = FlagSource.fieldOf(element, kind, File.class).get();
                    if (sourceFolder.equals(file)) {
                        return true;
                    }
                }
            }
        }

        if (!forceReinstall && !validator.isValid(pathList, sourceFolder, dexOptimizedOutputDir)) {
            return false;
        }

        final List<IOException> suppressedExceptions = new ArrayList<>();
        final Object[] newElements = elementMaker.makePathElements(
                pathList,
                new ArrayList<>(Collections.singletonList(sourceFolder)),
                dexOptimizedOutputDir,
                suppressedExceptions);
        if (!suppressedExceptions.isEmpty()) {
            final RecorderState recorderState = new RecorderState("DexPathList.makeDexElement failed");
            for (final IOException ioException : suppressedExceptions) {
                recorderState.addSuppressed(ioException);
            }
            throw recorderState;
        }

        synchronized (classloader.core.Interceptor2.class) {
            dexElements.appendAll(Arrays.asList(newElements));
        }
        return true;
    }
}

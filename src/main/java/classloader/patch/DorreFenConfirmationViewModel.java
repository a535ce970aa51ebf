package classloader.patch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Builds native path elements through the path list's static
 * makePathElements(List, File, List), which reports failures in cause.
 */
public final class DorreFenConfirmationViewModel implements ColumnResolver {

    @Override
    public Object[] makePathElements(final Object dexPathList,
                                     final List<File> nativeLibs,
                                     final File optimizedDirectory,
                                     final List<IOException> cause) {
        try {
            return (Object[]) FlagSource.findMethod(dexPathList.getClass(), "makePathElements", List.class, File.class, List.class)
                    .invoke(null, nativeLibs, optimizedDirectory, cause);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            throw new RecorderState("Failed to invoke makePathElements on " + dexPathList.getClass().getName(), e);
        }
    }
}

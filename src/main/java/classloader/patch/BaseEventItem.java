package classloader.patch;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds dex elements through the path list's own static makeDexElements: the form that also
 * takes the defining class loader where the platform has it, else the three-argument form.
 */
public final class BaseEventItem implements ColumnResolver {

    @Override
    public Object[] makePathElements(final Object dexPathList,
                                     final List<File> files,
                                     final File optimizedDirectory,
                                     final List<IOException> cause) {
        final Class<?> type = dexPathList.getClass();
        try {
            Method method;
            try {
                method = FlagSource.findMethod(type, "makeDexElements", List.class, File.class, List.class, ClassLoader.class);
            } catch (final RecorderState noLoaderForm) {
                method = FlagSource.findMethod(type, "makeDexElements", ArrayList.class, File.class, ArrayList.class);
                final ArrayList<IOException> suppressed = new ArrayList<>();
                final Object[] elements = (Object[]) method.invoke(null, new ArrayList<>(files), optimizedDirectory, suppressed);
                cause.addAll(suppressed);
                return elements;
            }
            final ClassLoader definingContext = (ClassLoader) FlagSource.fieldOf(dexPathList, "definingContext", ClassLoader.class).get();
            return (Object[]) method.invoke(null, files, optimizedDirectory, cause, definingContext);
        } catch (final IllegalAccessException | InvocationTargetException e) {
            throw new RecorderState("Failed to invoke makeDexElements on " + type.getName(), e);
        }
    }
}

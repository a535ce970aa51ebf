/*
 * ColumnResolver that builds native path elements by asking FlagSource to invoke makePathElements
 * on the given dex path list, with the library list as the only argument.
 */
package classloader.patch;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class PathElementsMakerV19 implements ColumnResolver {

    @Override
    public final Object[] makePathElements(
            final Object dexPathList,
            final List<File> nativeLibs,
            final File optimizedDirectory,
            final List<IOException> cause) {

        return (Object[]) FlagSource.invoke(
                dexPathList,
                "makePathElements",
                Object[].class,
                List.class,
                nativeLibs);
    }
}

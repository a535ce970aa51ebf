package classloader.patch;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Builds the path list elements for the given files. Failures for single files are added to cause
 * rather than thrown.
 */
public interface ColumnResolver {

    Object[] makePathElements(Object dexPathList,
                              List<File> files,
                              File optimizedDirectory,
                              List<IOException> cause);
}

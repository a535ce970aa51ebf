/*
 * Checks that PathInstallerV23.installNativeLibs makes a PathClassLoader resolve a native library
 * by its short name to a file in a patch folder. The test creates an empty library file under a
 * temporary "patch/lib" folder and confirms that the loader cannot find it at first. It then
 * installs the file and expects findLibrary to return the file's path.
 */
package classloader.patch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import dalvik.system.PathClassLoader;
import java.io.File;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The runtime patch installer: native libraries of a patch folder become loadable by the class loader. */
@RunWith(RobolectricTestRunner.class)
public class PathInstallerV23Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void patchFolderOfNativeLibsIsSearchedByTheClassLoader() throws Exception {
        File patchLibs = folder.newFolder("patch", "lib");
        // System.mapLibraryName adds the platform's prefix and suffix to "odds", so the file name
        // matches what findLibrary("odds") looks for.
        File library = new File(patchLibs, System.mapLibraryName("odds"));
        assertTrue(library.createNewFile());
        PathClassLoader classLoader = new PathClassLoader("", getClass().getClassLoader());
        assertNull(classLoader.findLibrary("odds"));

        new PathInstallerV23().installNativeLibs(classLoader, Collections.singleton(library));

        assertEquals(library.getPath(), classLoader.findLibrary("odds"));
    }
}

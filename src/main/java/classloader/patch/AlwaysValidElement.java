/*
 * ElementValidator whose isValid returns true for any element, source folder and output directory,
 * so it never rejects anything.
 */
package classloader.patch;

import java.io.File;

public final class AlwaysValidElement implements ElementValidator {

    @Override
    public final boolean isValid(final Object dexElement,
                                 final File sourceFolder,
                                 final File dexOptimizedOutputDir) {
        return true;
    }
}

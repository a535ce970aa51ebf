/*
 * A FileProvider subclass that hands its base class the paths resource
 * XmlResources.fileProviderPaths.
 */
package velnedex.corp.velderio.client;

import androidx.core.content.FileProvider;

public class VelderioFileProvider extends FileProvider {

    public VelderioFileProvider() {
        super(XmlResources.fileProviderPaths);
    }
}

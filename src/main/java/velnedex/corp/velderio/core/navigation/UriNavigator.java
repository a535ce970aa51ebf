/*
 * A Navigator that is also a DialogDisplayTarget, adding a URI check, reload, a message dialog and
 * a no-argument navigateHome.
 */
package velnedex.corp.velderio.core.navigation;

import velnedex.corp.velderio.core.dialog.DialogDisplayTarget;

import java.net.URI;
import java.util.List;
import java.util.Map;

public interface UriNavigator extends Navigator, DialogDisplayTarget
{

    @FunctionalInterface
    interface UriInterceptor
    {
        boolean matches( URI uri, Map<String, List<String>> headers );
    }

    void navigateHome();

    void reload();
    @Override
    void navigateTo( String url );
    void showDialog( String message );

    boolean canOpen(URI uri);
}

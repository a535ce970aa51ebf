/*
 * Abstract screen whose actions, apart from the empty onStop, each delegate to the VelderioClient
 * singleton. Subclasses supply only getScreenTarget, which refresh, closeAll and closeCurrent pass
 * to the client, while navigateTo passes on the navigator it is given.
 */
package velnedex.corp.velderio.client;

import velnedex.corp.velderio.core.CoreContext;
import velnedex.corp.velderio.core.navigation.Navigator;

public abstract class BaseScreen<N extends Navigator, C extends CoreContext> {
    public void onStop() {
    }

    public abstract N getScreenTarget();

    public void navigateTo(N navigator) {
        VelderioClient.getInstance().setNavigation(navigator);
    }

    public void openNext() {
        VelderioClient.getInstance().resumeRealityCheck();
    }

    public void openPrevious() {
        VelderioClient.getInstance().pause();
    }

    public void refresh() {
        VelderioClient.getInstance().onStart(getScreenTarget());
    }

    public void closeAll() {
        VelderioClient.getInstance().enterForeground(getScreenTarget());
    }

    public void closeCurrent() {
        VelderioClient.getInstance().enterBackground(getScreenTarget());
    }
}

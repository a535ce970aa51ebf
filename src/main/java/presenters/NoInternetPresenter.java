package presenters;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenPresenter;
import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * The no-connection dialog: its one button closes it, the same way as back does.
 */
public class NoInternetPresenter extends ScreenPresenter<NavigationEntry> {

    public NoInternetPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    /**
     * The dialog's secondary button, the only one it shows.
     */
    @Override
    public void onViewCreated(NavigationEntry view) {
        onViewReady(view);
    }

    /**
     * The primary button, which the dialog hides; it would close the dialog as well.
     */
    @Override
    public void onViewShown(NavigationEntry view) {
        onViewReady(view);
    }
}

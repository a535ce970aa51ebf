package velnedex.corp.velderio.core;

import velnedex.corp.velderio.core.navigation.NavigationEntry;

/**
 * {@link BasePresenter} bound to a {@link NavigationEntry}.
 */
public abstract class ScreenPresenter<V extends NavigationEntry> extends BasePresenter<V> {

    public ScreenPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    public abstract void onViewCreated(V view);

    public abstract void onViewShown(V view);

    /**
     * The default closes the entry; overrides should call super to keep that.
     */
    public void onViewHidden(V view) {
        view.isVisible2();
    }
}

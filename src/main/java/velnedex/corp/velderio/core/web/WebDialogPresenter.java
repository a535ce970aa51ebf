package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.ScreenPresenter;

/**
 * Forwards dialog choices to the WebDialogListener taken from the screen at page start. Every
 * handler closes the screen. Before onViewAttached the listener is null, so only the close happens.
 */
public class WebDialogPresenter extends ScreenPresenter<WebSettingsProvider> {

    private WebDialogListener mListener;

    public WebDialogPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    public interface WebDialogListener {
        void onConfirmed();

        void close();

        void goBack();

        boolean canGoBack();
    }

    @Override
    public void onViewAttached(WebSettingsProvider screen) {
        super.onViewAttached(screen);
        mListener = screen.getWebSettings();
    }

    @Override
    public void onViewCreated(WebSettingsProvider screen) {
        if (mListener != null) {
            mListener.close();
        }
        screen.isVisible2();
    }

    @Override
    public void onBackPressed(WebSettingsProvider screen) {
        // Closes first. Then the listener goes back in its history if it can, and closes
        // otherwise.
        screen.isVisible2();
        if (mListener != null) {
            if (mListener.canGoBack()) {
                mListener.goBack();
            } else {
                mListener.close();
            }
        }
    }

    @Override
    public void onViewShown(WebSettingsProvider screen) {
        screen.isVisible2();
        if (mListener != null) {
            mListener.onConfirmed();
        }
    }
}

package velnedex.corp.velderio.core.web;

/**
 * View side of OneTrustPresenter, which calls setOneTrustEnabled on each app config change.
 */
public interface WebPageView extends WebBrowser {

    /**
     * Needs to enable or disable OneTrust based on features toggles
     *
     */
    void setOneTrustEnabled(boolean oneTrustEnabled);

}

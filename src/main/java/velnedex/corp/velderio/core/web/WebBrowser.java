package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.device_intel.DeviceIntel;
import velnedex.corp.velderio.core.login.LoginErrors;

/**
 * Web page that also provides a JsBridge for the page's JavaScript.
 */
public interface WebBrowser extends WebPage {
    /**
     * Interface with set of methods, that implementation should provide to Javascript part of web page
     */
    interface JsBridge {
        void clearSession();

        void setDeviceIntel(DeviceIntel deviceIntel);

        void logout();

        /**
         * Both tokens are passed together in a single call.
         */
        void setTokens(final String ltoken, final String gtoken);

        void setSessionPair(final String name, final String value);

        void setUserId(final String userId);

        void setLoginData(LoginErrors.LoginPlayerDetails loginPlayerDetails);
    }

    /**
     * Return {@link JsBridge} that should be attached to {@link WebView2} implementation to support JavaScript communication.
     */
    JsBridge getBridge();

    /**
     * Brings the toolbar in line with the title and back state just set.
     */
    void updateToolbar();

}

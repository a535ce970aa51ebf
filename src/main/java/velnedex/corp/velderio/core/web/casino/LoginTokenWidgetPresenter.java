/*
 * Points a casino squads widget at the environment's login URL and answers token requests with the
 * session's platform token.
 */
package velnedex.corp.velderio.core.web.casino;

import velnedex.corp.velderio.core.login.LoginSession;
import velnedex.corp.velderio.core.ClientContext;

import java.net.URI;
import java.net.URISyntaxException;

public class LoginTokenWidgetPresenter extends CasinoSquadsPresenter<CasinoSquadsView> {
    public LoginTokenWidgetPresenter(ClientContext clientContext) {
        super(clientContext);
    }

    @Override
    public URI getInitialUri(CasinoSquadsView view) {
        try {
            return new URI(mClientContext.getCurrentEnvironment().getLoginUrl());
        } catch (URISyntaxException e) {
            // An unparseable login URL gives null instead of an exception.
            return null;
        }
    }

    @Override
    public String getToken(LoginSession inputSession) {
        return inputSession.getGatewayData().getPlatformToken();
    }
}

/*
 * Binds BasePresenter to HeaderWebPage screens and only passes the client context up, adding no
 * behavior.
 */
package velnedex.corp.velderio.core.web;

import velnedex.corp.velderio.core.BasePresenter;
import velnedex.corp.velderio.core.ClientContext;

public class WebPresenterBase extends BasePresenter<HeaderWebPage> {

    public WebPresenterBase(final ClientContext clientContext) {
        super(clientContext);
    }

}

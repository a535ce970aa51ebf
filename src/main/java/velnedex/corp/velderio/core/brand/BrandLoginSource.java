/*
 * Gives the login flow configuration a brand uses for a client context.
 */
package velnedex.corp.velderio.core.brand;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.LoginFlow;

public interface BrandLoginSource {

    LoginFlow getLoginConfig(ClientContext ctx);
}

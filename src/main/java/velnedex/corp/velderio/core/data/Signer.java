package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;

/**
 * Gives the platform-specific value asked for by key, such as the analytics app instance id.
 */
public interface Signer {
    String sign(ClientContext context, String key);
}

/*
 * Resolves a base URL from a token and extends Serializable.
 */
package app.endpoint;

import java.io.Serializable;

public interface BaseUrlProvider extends Serializable {
    String resolveBaseUrl(String token);
}

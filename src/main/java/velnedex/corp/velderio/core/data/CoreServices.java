/*
 * Gathers eight shared services into one object whose references are fixed once it is built.
 * Callers fill a mutable Builder through chained setters and call build(). build() supplies a
 * TimedHttpClient when none was set, then hands the builder to the constructor, which copies each
 * field through the Builder's static getters. Any service other than the HTTP client that was
 * never set stays null.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.PreferencesStore;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.bet_browser.Clock;
import velnedex.corp.velderio.core.login.base.FingerprintAuthenticator;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.TimedHttpClient;
import velnedex.corp.velderio.core.web.KeyValueStore;

import connection.ConnectionManager;

public class CoreServices {
    public final BetDataStore mRamCache;
    public final HttpClient mHTTPClient;
    public final ConnectionManager mConnectionManager;
    public final KeyValueStore mCookieManager;
    public final TextProvider mResourcesProvider;
    public final FingerprintAuthenticator mFingerprintIdentifier;
    /**
     * Declared with the fully qualified name of the same Clock type imported above.
     */
    public final velnedex.corp.velderio.core.bet_browser.Clock mNetworkTime;
    public final PreferencesStore mClientUtils;

    /**
     * Public, so it can be called with a builder directly; doing so skips the default in build()
     * and leaves mHTTPClient null when no client was set. References are copied here, so later
     * setter calls on the same builder do not change this instance.
     */
    public CoreServices(Builder builder) {
        mRamCache = Builder.getRamCache(builder);
        mHTTPClient = Builder.getHttpClient(builder);
        mConnectionManager = Builder.getConnectionManager(builder);
        mCookieManager = Builder.getCookieManager(builder);
        mResourcesProvider = Builder.getResourcesProvider(builder);
        mFingerprintIdentifier = Builder.getFingerprintIdentifier(builder);
        mNetworkTime = Builder.getNetworkTime(builder);
        mClientUtils = Builder.getClientUtils(builder);
    }

    /**
     * Setters return the same builder for chaining, and build() can be called repeatedly; each
     * call yields a new CoreServices that shares the builder's current references.
     */
    public static class Builder {

        private BetDataStore ramCache;
        private HttpClient httpClient;
        private ConnectionManager connectionManager;
        private KeyValueStore cookieManager;
        private TextProvider resourcesProvider;
        private FingerprintAuthenticator fingerprintIdentifier;
        private Clock networkTime;
        private PreferencesStore clientUtils;

        /**
         * These static getters take the builder as an argument and return its fields unchecked,
         * possibly null; the constructor reads through them.
         */
        public static BetDataStore getRamCache(final Builder builder) {
            return builder.ramCache;
        }

        public static HttpClient getHttpClient(final Builder builder) {
            return builder.httpClient;
        }

        public static ConnectionManager getConnectionManager(final Builder builder) {
            return builder.connectionManager;
        }

        public static KeyValueStore getCookieManager(final Builder builder) {
            return builder.cookieManager;
        }

        public static TextProvider getResourcesProvider(final Builder builder) {
            return builder.resourcesProvider;
        }

        public static FingerprintAuthenticator getFingerprintIdentifier(final Builder builder) {
            return builder.fingerprintIdentifier;
        }

        public static PreferencesStore getClientUtils(final Builder builder) {
            return builder.clientUtils;
        }

        public static Clock getNetworkTime(final Builder builder) {
            return builder.networkTime;
        }

        public Builder() {

        }

        public CoreServices build() {
            if (httpClient == null) {
                // The default is stored back into the builder, so later build() calls reuse this
                // same client instance instead of creating another.
                httpClient = new TimedHttpClient(VelderioConstants.HTTP_CLIENT_TIMEOUT_SECONDS);
            }
            return new CoreServices(this);
        }

        public Builder setRamCache(final BetDataStore ramCache) {
            this.ramCache = ramCache;
            return this;
        }

        /**
         * Setting null here lets the next build() install the default timed client again.
         */
        public Builder setHttpClient(final HttpClient httpClient) {
            this.httpClient = httpClient;
            return this;
        }

        public Builder setConnectionManager(final ConnectionManager connectionManager) {
            this.connectionManager = connectionManager;
            return this;
        }

        public Builder setCookieManager(final KeyValueStore cookieManager) {
            this.cookieManager = cookieManager;
            return this;
        }

        public Builder setResourcesProvider(final TextProvider resourcesProvider) {
            this.resourcesProvider = resourcesProvider;
            return this;
        }

        public Builder setFingerprintIdentifier(final FingerprintAuthenticator fingerprintIdentifier) {
            this.fingerprintIdentifier = fingerprintIdentifier;
            return this;
        }

        public Builder setClientUtils(final PreferencesStore clientUtils) {
            this.clientUtils = clientUtils;
            return this;
        }

        public Builder setNetworkTime(final Clock networkTime) {
            this.networkTime = networkTime;
            return this;
        }
    }
}

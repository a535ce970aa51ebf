/*
 * Wraps another HttpClient so that each request made through the interface methods or fetchTyped
 * first has its URL rebuilt by the brand's gateway URL builder. If the rebuilt URL's path matches
 * one of a fixed set of view, history or alert-subscription endpoints, the request is retried when
 * it fails with a timeout, a 404 or a 5xx status. Each request method resolves the URL once,
 * captures the matching executeX call in a lambda and hands both to executeWithRetry, which
 * decides whether and how often to repeat it. The executeX methods only forward to the wrapped
 * client. When every attempt fails on a maintenance error, the caller receives a
 * GatewayFailureException rather than the raw HttpException.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.network.http.HttpClient;
import velnedex.corp.velderio.core.network.http.HttpException;
import velnedex.corp.velderio.core.network.http.HttpRequest;
import velnedex.corp.velderio.core.network.http.HttpResponse;

import java.net.URI;
import java.util.Collections;
import java.util.Map;

import org.slf4j.LoggerFactory;
import app.json.Parser;

public class MaintenanceHttpClient implements HttpClient {
    private static final int REQUEST_ATTEMPTS_COUNT = 2;
    private static final long TIMEOUT_BETWEEN_REQUEST_ATTEMPTS = 1000;
    /**
     * Supplies the brand config whose gateway URL builder is looked up on every resolve call, so
     * no built URL is cached here.
     */
    private final ClientContext mContext;
    /**
     * Performs all network work; listeners are registered on it directly rather than on this
     * wrapper.
     */
    private final HttpClient mDefaultClient;

    public MaintenanceHttpClient(ClientContext context, HttpClient defaultClient) {
        this.mContext = context;
        this.mDefaultClient = defaultClient;
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public void addListener(HttpClient.Listener listener) {
        this.mDefaultClient.addListener(listener);
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public HttpResponse get(String url, final Map<String, String> params, final HttpClient.RequestOptions options) throws HttpException {
        final String resolvedUrl = resolveUrl(url);
        // The URL is resolved outside the lambda, so every attempt sends exactly the string that
        // isMaintenanceUrl checked.
        return executeWithRetry(resolvedUrl, () -> executeGet(resolvedUrl, params, options));
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public HttpResponse post(String url, final String contentType, final String body, final Map<String, String> params, final HttpClient.RequestOptions options) throws HttpException {
        final String resolvedUrl = resolveUrl(url);
        return executeWithRetry(resolvedUrl, () -> executePost(resolvedUrl, contentType, body, params, options));
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public HttpResponse getAs(String url, final Map<String, String> params, final Parser<?> parser, final HttpClient.RequestOptions options) throws HttpException {
        final String resolvedUrl = resolveUrl(url);
        return executeWithRetry(resolvedUrl, () -> executeGetAs(resolvedUrl, params, parser, options));
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public HttpResponse send(String url, final HttpRequest request, final Map<String, String> params, final HttpClient.RequestOptions options) throws HttpException {
        final String resolvedUrl = resolveUrl(url);
        return executeWithRetry(resolvedUrl, () -> executeSend(resolvedUrl, request, params, options));
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public void removeListener(HttpClient.Listener listener) {
        this.mDefaultClient.removeListener(listener);
    }

    @Override // velnedex.corp.velderio.core.network.http.HttpClient
    public HttpResponse postAs(String url, final String contentType, final String body, final Map<String, String> params, final Parser<?> parser, final HttpClient.RequestOptions options) throws HttpException {
        final String resolvedUrl = resolveUrl(url);
        return executeWithRetry(resolvedUrl, () -> executePostAs(resolvedUrl, contentType, body, params, parser, options));
    }

    /**
     * Same as resolveUrlWithParams with an empty map, so the builder gets no replacement values.
     */
    public final String resolveUrl(String url) {
        return resolveUrlWithParams(url, Collections.emptyMap());
    }

    /**
     * The map given here goes only to the URL builder; request parameters travel separately to the
     * wrapped client.
     */
    public final String resolveUrlWithParams(String url, Map<String, String> params) {
        return this.mContext.getBrandConfig().getGateWayUrlBuilder().buildUrl(this.mContext, url, params);
    }

    // Requests to maintenance-prone endpoints are attempted up to three times before failing.
    public final HttpResponse executeWithRetry(String resolvedUrl, HttpClient.Supplier request) throws HttpException {
        // Other URLs get one attempt, and any HttpException reaches the caller unchanged, never
        // wrapped.
        if (!isMaintenanceUrl(resolvedUrl)) {
            return request.execute();
        }
        // Keeps the latest failure so it can be rethrown on interrupt or wrapped after the last
        // attempt.
        HttpException maintenanceException = null;
        int requestAttempt = 0;
        while (requestAttempt < 3) {
            try {
                return request.execute();
            } catch (HttpException e) {
                maintenanceException = e;
                // Errors that are not maintenance errors, such as a 400 or 401, are rethrown at
                // once without another attempt.
                if (isMaintenanceError(maintenanceException)) {
                    LoggerFactory.getLogger("GWMaintenance").warn("Detected maintenance error at: {}. Attempt: {}", resolvedUrl, requestAttempt + 1);
                    // The pause happens only between attempts: attempts 0 and 1 each wait one
                    // second and the third failure skips it, so a full failure adds about two
                    // seconds to three request durations.
                    if (requestAttempt != 2) {
                        sleepBetweenAttempts();
                        // sleepBetweenAttempts restores the interrupt flag, so an interrupted
                        // pause ends the loop here with the last HttpException, and the flag stays
                        // set for the caller.
                        if (Thread.currentThread().isInterrupted()) {
                            throw maintenanceException;
                        }
                    }
                    requestAttempt++;
                } else {
                    throw maintenanceException;
                }
            }
        }
        LoggerFactory.getLogger("GWMaintenance").error("Triggered maintenance error dialog after fails on: {}", resolvedUrl);
        // Reached only after three maintenance errors in a row; the last HttpException is wrapped
        // together with the request supplier.
        throw new GatewayFailureException(maintenanceException, request);
    }

    /**
     * An interrupt cuts the pause short and keeps the thread's interrupt flag set, so the retry loop stops.
     */
    public static void sleepBetweenAttempts() {
        try {
            Thread.sleep(TIMEOUT_BETWEEN_REQUEST_ATTEMPTS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A timeout counts regardless of the response, which is not read in that case; otherwise only
     * 404 or a status of 500 and above counts. For example 503 and 404 give true, while 429 gives
     * false.
     */
    public static boolean isMaintenanceError(HttpException httpException) {
        if (httpException.resultType != HttpException.ResultType.TIMEOUT_ERROR) {
            int status = httpException.response.statusCode;
            if (status != 404 && status < 500) {
                return false;
            }
        }
        return true;
    }

    public static boolean isMaintenanceUrl(String url) {
        try {
            // getPath leaves out the query and fragment, and matching is by substring, so
            // "/api/v1/view/event/5" matches the "v1/view" entry.
            String path = URI.create(url.trim()).getPath();
            if (!path.contains("v4/view/home") && !path.contains("v1/inplayview") && !path.contains("v1/view") && !path.contains("v3/view") && !path.contains("v2/bethistory") && !path.contains("/v1/api/platform/alerts/happenings/subscriptions")) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each executeX method expects an already resolved URL; calling one directly skips both
     * resolution and the retry logic.
     */
    public final HttpResponse executeGet(String resolvedUrl, Map params, HttpClient.RequestOptions options) throws HttpException {
        return this.mDefaultClient.get(resolvedUrl, params, options);
    }

    public final HttpResponse executePost(String resolvedUrl, String contentType, String body, Map params, HttpClient.RequestOptions options) throws HttpException {
        return this.mDefaultClient.post(resolvedUrl, contentType, body, params, options);
    }

    public final HttpResponse executeGetAs(String resolvedUrl, Map params, Parser parser, HttpClient.RequestOptions options) throws HttpException {
        return this.mDefaultClient.getAs(resolvedUrl, params, parser, options);
    }

    public final HttpResponse executeSend(String resolvedUrl, HttpRequest request, Map params, HttpClient.RequestOptions options) throws HttpException {
        return this.mDefaultClient.send(resolvedUrl, request, params, options);
    }

    public final HttpResponse executePostAs(String resolvedUrl, String contentType, String body, Map params, Parser parser, HttpClient.RequestOptions options) throws HttpException {
        return this.mDefaultClient.postAs(resolvedUrl, contentType, body, params, parser, options);
    }

    /**
     * replaceKeyValueMap shapes the URL through the builder, while params go with the request
     * itself; the retry rules match the other methods.
     */
    public HttpResponse fetchTyped(String url, final Map<String, String> params, final Parser<?> parser, final ApiListener apiListener, Map<String, String> replaceKeyValueMap) throws HttpException {
        final String resolvedUrl = resolveUrlWithParams(url, replaceKeyValueMap);
        return executeWithRetry(resolvedUrl, () -> executeFetchTyped(resolvedUrl, params, parser, apiListener));
    }

    public final HttpResponse executeFetchTyped(String resolvedUrl, Map params, Parser parser, ApiListener apiListener) throws HttpException {
        // apiListener is passed in the options position of the wrapped client's getAs.
        return this.mDefaultClient.getAs(resolvedUrl, params, parser, apiListener);
    }
}

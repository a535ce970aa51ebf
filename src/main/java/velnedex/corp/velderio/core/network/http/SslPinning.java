package velnedex.corp.velderio.core.network.http;

import javax.net.ssl.SSLPeerUnverifiedException;

import okhttp3.CertificatePinner;

/**
 * Certificate pinning of the HTTP client: whether any pins are configured, and whether a request
 * was refused because the server's certificate chain matched none of them. As a listener of the
 * HTTP client it records the failure, which then stays for the life of this instance.
 */
public class SslPinning implements HttpClient.Listener {
    private final CertificatePinner mPinner;
    private volatile boolean mFailed;

    public SslPinning(CertificatePinner pinner) {
        mPinner = pinner;
    }

    public boolean isEnabled() {
        return !mPinner.getPins().isEmpty();
    }

    public boolean isFailed() {
        return mFailed;
    }

    @Override
    public void onHttpRequestSent(HttpResponse response) {
    }

    @Override
    public void onHttpRequestError(HttpException exception) {
        // OkHttp reports a pin mismatch as SSLPeerUnverifiedException.
        if (exception.exception instanceof SSLPeerUnverifiedException) {
            mFailed = true;
        }
    }
}

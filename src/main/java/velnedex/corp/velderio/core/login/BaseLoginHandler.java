/*
 * Adapts a suspending recaptcha token fetcher to a blocking login flow that is bound to one client
 * context. The constructor builds the fetcher before anything else can use it. awaitToken runs
 * fetchRecaptchaSuspend on the IO dispatcher and blocks until a token returns, and a cancelled
 * login cancels that same fetcher. The success and error callbacks do nothing here.
 */
package velnedex.corp.velderio.core.login;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.login.base.LoginFormState;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;

public abstract class BaseLoginHandler implements LoginFlow {
    protected RecorderState recaptchaFetcher;
    protected ClientContext mClient;

    public BaseLoginHandler(ClientContext clientContext) {
        mClient = clientContext;
        // createRecaptchaFetcher runs inside the constructor, before any subclass field
        // initializers, so an override must not rely on subclass fields.
        recaptchaFetcher = createRecaptchaFetcher(mClient);
    }

    @Override
    public void onLoginSuccess(LoginManager.LoginMode mode, LoginSession session) {
    }

    @Override
    public void onLoginError(LoginManager.LoginMode mode, LoginFormState form, LoginErrors.LoginErrorType errorType, Exception exception) {
    }

    @Override
    public void onLoginCancelled() {
        // Cancels any pending token fetch so that a thread blocked in awaitToken is not left
        // waiting for a login that has ended.
        recaptchaFetcher.cancel();
    }

    // Blocks the calling thread until the recaptcha fetcher delivers a token.
    @Override
    public String awaitToken(RecorderState.Action request) throws InterruptedException {
        // runBlocking starts the coroutine on the IO dispatcher and holds the calling thread until
        // it completes, so this must not be called from a thread that must stay responsive.
        return BuildersKt.runBlocking(Dispatchers.getIO(), (scope, continuation) -> {
            return fetchRecaptchaSuspend(request, scope, continuation);
        });
    }

    public final Object fetchRecaptchaSuspend(RecorderState.Action request, CoroutineScope scope, Continuation<? super String> continuation) {
        // The continuation is handed to the fetcher so that it can suspend until the token is
        // ready; the scope argument is not used.
        return recaptchaFetcher.fetchToken(request, continuation);
    }
}

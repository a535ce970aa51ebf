/*
 * Reads the expiry from a JWT and runs the post-login actions one after another. The second
 * dot-separated part of the token is passed through the preferences store and parsed as JSON, and
 * "exp" is turned into milliseconds. Any parse failure gives 0, so such a token counts as expired.
 * PostLoginActionQueue prepares every queued action, then executes them in order, starting each
 * next one from the previous action's finished callback. ResultCallbackAdapter passes a result's
 * error pair to a simpler callback.
 */
package velnedex.corp.velderio.core.login;

import app.analytics.ResultCallbackBase;
import app.permission.Tuples;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.PreferencesStore;
import velnedex.corp.velderio.core.login.base.post_login.LoginPageCloser;
import velnedex.corp.velderio.core.login.base.post_login.PostLoginAction;

import java.io.IOException;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class TokenUtils {

    public static JsonNode parseJwtPayload(String token, PreferencesStore preferencesStore) throws IOException {
        // A token with no dot throws ArrayIndexOutOfBoundsException, which getExpiryMillis
        // catches.
        String payload = token.split("\\.")[1];
        payload = preferencesStore.encodeParam(payload);
        return new ObjectMapper().readTree(payload);
    }

    public static long getExpiryMillis(String token, PreferencesStore preferencesStore) {
        try {
            // "exp" is in seconds. For example, exp 120 gives 120000 ms. A payload with no "exp"
            // throws NullPointerException here, which the catch turns into 0.
            long seconds = parseJwtPayload(token, preferencesStore).get("exp").asLong();
            return TimeUnit.SECONDS.toMillis(seconds);
        } catch (Exception e) {
            // Returning 0 puts the expiry in the past, so an unparseable token is reported as
            // expired.
            return 0;
        }
    }

    /**
     * Parse the token and check if its expired.
     *
     * @param token            jwt token to parse.
     * @param preferencesStore to encoded the token if needed.
     * @return {@code true} if the token is expired or cannot be parsed. {@code false} otherwise.
     */
    public static boolean isTokenExpired(String token, PreferencesStore preferencesStore) {
        long expireInMillis = getExpiryMillis(token, preferencesStore);
        return expireInMillis < System.currentTimeMillis();
    }

    /**
     * Runs the actions strictly one at a time. Each action calls onFinished on this queue when it
     * is done, and that removes and starts the next one.
     */
    public static class PostLoginActionQueue implements Runnable, PostLoginAction.PostLoginCallback {

        private final org.slf4j.Logger mLogger = org.slf4j.LoggerFactory.getLogger(getClass().getSimpleName());
        private final Deque<PostLoginAction> mPostLoginActions = new LinkedList<>();
        private final ClientContext mClientContext;

        public PostLoginActionQueue(ClientContext ctx) {
            mClientContext = ctx;
        }

        @Override
        public void onFinished(PostLoginAction action) {
            mLogger.debug("PostLoginAction: " + action.getClass().getSimpleName() + " finished.");
            if (!mPostLoginActions.isEmpty()) {
                // poll removes the head, so each action runs once. When the deque is empty the
                // chain stops.
                mPostLoginActions.poll().execute(this);
            }
        }

        public void addAction(PostLoginAction pl) {
            // Duplicates, judged by equals, are skipped, so an action queued twice runs only once.
            if (!mPostLoginActions.contains(pl)) {
                mPostLoginActions.add(pl);
            }
        }

        public void clearActions() {
            mPostLoginActions.clear();
        }

        @Override
        public void run() {
            // LoginPageCloser must always be executed last.
            mPostLoginActions.add(new LoginPageCloser(mClientContext.getNavigation()));
            // Every action, including the appended closer, is prepared before any of them runs.
            for (PostLoginAction visitor : mPostLoginActions) {
                visitor.prepare();
            }

            if (!mPostLoginActions.isEmpty()) {
                mPostLoginActions.poll().execute(this);
            }
        }
    }

    public static class ResultCallbackAdapter<R> extends ResultCallbackBase<R> {
        public interface ResultCallback {
            void onResult(String tag, String errorCode, String errorType);
        }

        public ResultCallbackAdapter(ResultCallbackBase.Callback<R> callback, ResultCallback resultCallback) {
            // A null result gives null for both the code and the type.
            super(callback, (tag, result) -> {
                if (result == null) {
                    resultCallback.onResult(tag, null, null);
                    return;
                }
                Tuples.Pair2 errors = result.getErrorPair();
                // The pair's second element is passed as the error code and its first as the error
                // type.
                resultCallback.onResult(tag, (String) errors.second, (String) errors.first);
            });
        }
    }
}

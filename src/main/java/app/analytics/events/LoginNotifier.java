/*
 * Static helpers whose parameters line up one to one with LoginListener2 callbacks; their bodies
 * are empty, so nothing is forwarded and a null listener raises nothing.
 */
package app.analytics.events;

// Default no-op implementations of the LoginListener2 callbacks.
public final class LoginNotifier {

    public static void dispatchStarted(final LoginListener2 _LoginListener){
    }

    public static void dispatchFinished(final LoginListener2 _LoginListener){
    }

    public static void dispatchResult(
            final LoginListener2 _LoginListener,
            final String _Login,
            final String _Password){
    }

    public static void dispatchError(
            final LoginListener2 _LoginListener,
            final String _Error){
    }
}

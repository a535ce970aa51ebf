/*
 * Four abstract callbacks, none defaulted, so implementers must define each.
 */
package app.analytics.events;

public interface LoginListener2 {
    void onStarted();
    void onFinished();
    void onResult(final String _Login,final String _Password);
    void onError(final String _Error);
}

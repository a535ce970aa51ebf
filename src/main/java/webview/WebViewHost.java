package webview;

/**
 * Creates the web view that shows an external page inside a screen of the given activity.
 *
 * @param <W> the web view type handed back
 * @param <A> the activity type the web view is created for
 */
public interface WebViewHost<W, A>
{
    /**
     * Returns a web view already loading url, or null when none can be created.
     */
    W createWebView(A activity, String url, Listener listener);

    /**
     * The screen that shows a created web view.
     */
    interface Listener
    {
    }
}

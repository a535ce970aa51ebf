package web.bridge;

import org.slf4j.LoggerFactory;

import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;

public class BaseWebJsProxy {

    public final WebView webView;

    public BaseWebJsProxy(WebView webView) {
        this.webView = webView;
    }

    /**
     * A static method to evaluate JavaScript in a given WebView.
     *
     * @param webView The WebView in which the JavaScript will be evaluated.
     * @param js The JavaScript code to be evaluated.
     * @param callback An optional callback to retrieve the result of the evaluation (can be null).
     */
    public static void evaluateJs(WebView webView, String js, ValueCallback<String> callback) {
        LoggerFactory.getLogger("BaseWebJsProxy").debug(js);
        final String scriptWithExceptionHandling = "try {\n" +
                js +
                "\n} catch (err) {\n" +
                "console.log(err);\n" +
                "}";
        try {
            if (android.os.Looper.getMainLooper().getThread() == Thread.currentThread()) {
                webView.evaluateJavascript(scriptWithExceptionHandling, callback);
                return;
            }
            webView.post(() -> webView.evaluateJavascript(scriptWithExceptionHandling, callback));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A static method to install a message listener in a given WebView.
     *
     * @param webView  The WebView in which the message listener is to be installed.
     * @param listener The name of the listener object to be used for handling
     *                 messages.
     */
    public static void installMessageListener(WebView webView, String listener) {
        final String messageListenerJS = String.format("(function() {" +
                "    if (window.hasMessageListener) return;" +
                "    window.addEventListener('message', function(event) {" +
                "        if (window.%s) {" +
                "            var data = (typeof event.data === 'string') ? event.data : JSON.stringify(event.data);" +
                "            window.%s.onPostMessageReceived(data);" +
                "        }" +
                "    });" +
                "    window.hasMessageListener = true;" +
                "})();", listener, listener);

        webView.evaluateJavascript(messageListenerJS, null);
    }

    /**
     * A method to evaluate JavaScript in the current WebView instance.
     *
     * @param js       The JavaScript code to be evaluated in the WebView.
     * @param callback An optional callback to retrieve the result of the evaluation (can be null).
     */
    public void evaluate(String js, ValueCallback<String> callback) {
        evaluateJs(webView, js, callback);
    }
}

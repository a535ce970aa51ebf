/*
 * Keeps one process-wide Handler on the main looper, made when the class loads; callers get the
 * holder from getInstance and pass it to the static getHandler.
 */
package mlkit.support;

import android.os.Handler;
import android.os.Looper;

/**
 * Holds the one Handler of the main looper.
 */
public final class MainHandlerHolder {
    private static final MainHandlerHolder INSTANCE = new MainHandlerHolder();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MainHandlerHolder() {
    }

    public static MainHandlerHolder getInstance() {
        return INSTANCE;
    }

    public static Handler getHandler(MainHandlerHolder holder) {
        return holder.handler;
    }
}

/*
 * A runnable that holds a loader, a decoded bitmap, the request it belongs to and a handler for a
 * post-processing step. When run, it logs the request's memory cache key and reads the post
 * processor from the request's options.
 */
package app.image.postprocess;

import android.graphics.Bitmap;
import android.os.Handler;

import logging.Logger;

public final class PostProcessTask implements Runnable {
    public final Handler handler;
    public final MessageData loader;
    public final Bitmap bitmap;
    public final BasePresenter request;

    public PostProcessTask(MessageData loader, Bitmap bitmap, BasePresenter request, Handler handler) {
        this.loader = loader;
        this.bitmap = bitmap;
        this.request = request;
        this.handler = handler;
    }

    @Override
    public void run() {
        Logger.debug("PostProcess image before displaying [%s]", this.request.memoryCacheKey);
        this.request.options.getPostProcessor();
        throw null;
    }
}

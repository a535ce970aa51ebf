/*
 * Settings that TextRecognizerFactory passes to the recognizer it builds. The model name, model
 * path and locale getters are declared non-null.
 */
package app.textrecognition;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;

public interface RecognizerOptions {
    boolean isDebugEnabled();

    int getThreadCount();

    Executor getExecutor();

    @NonNull
    String getModelName();

    @NonNull
    String getModelPath();

    @NonNull
    String getLocale();

    int getMaxLength();
}

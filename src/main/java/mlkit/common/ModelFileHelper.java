package mlkit.common;

import logging.Logger;

import androidx.annotation.NonNull;

import mlkit.support.ClientSettings;

public class ModelFileHelper {
    /**
     * Each directory name fills the same pattern. For example, "translate" gives
     * "com.google.mlkit.translate.models".
     */
    public static final Logger LOGGER = new Logger("ModelFileHelper", "");
    @NonNull
    public static final String TRANSLATE_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "translate");
    @NonNull
    public static final String CUSTOM_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "custom");
    public static final String BASE_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "base");

    public final ClientSettings client;

    public ModelFileHelper(@NonNull ClientSettings clientSettings) {
        client = clientSettings;
    }
}

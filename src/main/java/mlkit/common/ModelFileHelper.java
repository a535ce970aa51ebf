/*
 * Holds the MlKitContext it is given and defines three model-directory names, for translate,
 * custom and base models, each filled into one shared format pattern.
 */
package mlkit.common;

import com.google.android.gms.common.internal.GmsLogger;

import androidx.annotation.NonNull;

import com.google.mlkit.common.sdkinternal.MlKitContext;

public class ModelFileHelper {
    public static final GmsLogger LOGGER = new GmsLogger("ModelFileHelper", "");
    /**
     * The format gives "com.google.mlkit.translate.models"; the custom and base names follow the
     * same pattern with their own word.
     */
    @NonNull
    public static final String TRANSLATE_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "translate");
    @NonNull
    public static final String CUSTOM_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "custom");
    public static final String BASE_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "base");

    public final MlKitContext client;

    public ModelFileHelper(@NonNull MlKitContext mlKitContext) {
        client = mlKitContext;
    }
}

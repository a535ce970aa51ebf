package mlkit.common;

import androidx.annotation.NonNull;

/** Enum values for the supported ML features. */
public enum MlFeature {
    @NonNull FACE_DETECTION,
    @NonNull SMART_REPLY,
    @NonNull TRANSLATE,
    @NonNull ENTITY_EXTRACTION,
    @NonNull TOXICITY_DETECTION
}

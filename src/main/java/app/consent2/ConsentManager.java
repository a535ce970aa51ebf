package app.consent2;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

public interface ConsentManager {
    void setEnabled(boolean enabled);

    void addCallback(ConsentCallback consentCallback);

    void load();

    /**
     * Checks if specific consent category is allowed
     * @param category category to check
     * @return true if user preferences allow this category
     */
    boolean isAllowed(@NonNull ConsentCategory category);

    void reset();

    boolean isShown();

    void removeCallback(ConsentCallback consentCallback);

    void showDialog(final AppCompatActivity context);

    void showDialogWithListener(final AppCompatActivity context, @NonNull final ConsentListener consentListener);

    /**
     * Save consent preferences
     *
     * @param consentId     consent id
     * @param name          consent name
     * @param userSelection whether or not user enables this consent
     */
    void savePreference(String consentId, String name, boolean userSelection);

    interface ConsentCallback {
        void onReady(ConsentManager consentManager);
    }

    /**
     * One method per category carries its new allowed state, plus events for the dialog being
     * shown and dismissed.
     */
    interface ConsentListener {
        void onStrictlyNecessaryChanged(boolean allowed);

        void onAnalyticsChanged(boolean allowed);

        void onFunctionalityChanged(boolean allowed);

        void onMarketingChanged(boolean allowed);

        void onDismissed();

        void onDialogShown();
    }

    enum ConsentCategory {
        CATEGORY_STRICTLY_NECESSARY("C0001"),
        CATEGORY_ANALYTICS_OR_PERFORMANCE("C0002"),
        CATEGORY_FUNCTIONALITY("C0003"),
        CATEGORY_MARKETING_AND_AD("C0004");

        /**
         * Identifier string for the category; each constant has its own.
         */
        public final String id;

        ConsentCategory(String id) {
            this.id = id;
        }

        /**
         * Builds a new array in declaration order on each call, so callers may change it freely.
         */
        public static ConsentCategory[] allCategories() {
            return new ConsentCategory[]{
                    CATEGORY_STRICTLY_NECESSARY,
                    CATEGORY_ANALYTICS_OR_PERFORMANCE,
                    CATEGORY_FUNCTIONALITY,
                    CATEGORY_MARKETING_AND_AD
            };
        }
    }
}

/*
 * Contract for a settings object with boolean flag setters, tag and item sets, a callback, a
 * filter, a listener and an options object. The nested helper answers its two flag queries by
 * reading flags from getOptions, not from the settings object itself.
 */
package app.model;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import kotlin.reflect.jvm.internal.impl.name.FqName;

public interface BetSettings {
    boolean isEnabled();

    void setFlagD(boolean value);

    void setFlagB(boolean value);

    void setFlagF(boolean value);

    void setFlagP(boolean value);

    boolean isFlagE();

    void setCallback(@NotNull Match value);

    void setFilter(@NotNull Configuration2 value);

    void setTags(@NotNull Set<FqName> value);

    void setItems(@NotNull Set<? extends BetItem> value);

    @NotNull
    Set<FqName> getTags();

    void setListener(@NotNull BetSettingsListener value);

    @NotNull
    ValtaRenNavigator getOptions();

    void setFlagN(boolean value);

    void setFlagO(boolean value);

    void setFlagG(boolean value);

    final class BetSettingsHelper {
        /**
         * Reads flag C of the options, not a flag named A on the settings.
         */
        public static boolean isFlagA(@NotNull BetSettings betSettings) {
            return betSettings.getOptions().isFlagC();
        }

        public static boolean isFlagB(@NotNull BetSettings betSettings) {
            return betSettings.getOptions().isFlagD();
        }
    }
}

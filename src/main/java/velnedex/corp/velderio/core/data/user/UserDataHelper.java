/*
 * Static helpers that take a settings listener with old and new or current settings; both bodies
 * are empty, so calling them has no effect.
 */
package velnedex.corp.velderio.core.data.user;

import org.jetbrains.annotations.NotNull;

public final class UserDataHelper {

    public static void notifySettingsChange(@NotNull final UserDataManager.SettingsListener listener, @NotNull final UserSettings oldSettings, @NotNull final UserSettings newSettings) {
    }

    public static void notifySettings(@NotNull final UserDataManager.SettingsListener listener, @NotNull final UserSettings settings) {
    }
}

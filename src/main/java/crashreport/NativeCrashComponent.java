/*
 * Declares per-session access to native crash files and crash data, a check for native
 * availability, and the call that opens a session.
 */
package crashreport;

import androidx.annotation.NonNull;

import sessiondata.SessionSettings;

public interface NativeCrashComponent {
    @NonNull
    SessionFileProvider getSessionFileProvider(@NonNull String sessionId);

    boolean hasCrashData(@NonNull String sessionId);

    boolean isNativeAvailable();

    void openSession(@NonNull String sessionId, @NonNull String generator, long timestamp, @NonNull SessionSettings sessionSettings);
}

/*
 * Stands in for a native crash component that a Deferred provider delivers later. The constructor
 * registers a callback that stores the real component in an atomic reference. While that reference
 * is empty, the three query methods return the shared no-op provider or false. openSession does
 * not read the reference; it queues its call on the Deferred itself, so the call reaches the real
 * component once it becomes available.
 */
package crashreport;

import androidx.annotation.NonNull;

import sessiondata.SessionData;
import sessiondata.SessionSettings;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

public final class DeferredNativeCrashComponent implements NativeCrashComponent {
    public final com.google.firebase.inject.Deferred<NativeCrashComponent> deferredComponent;
    /**
     * Empty until the whenAvailable callback runs. The AtomicReference lets query methods called
     * on other threads see the component once it is set.
     */
    public final AtomicReference<NativeCrashComponent> nativeComponentRef = new AtomicReference<>(null);
    /**
     * One shared instance is returned for every session while no component is set, so
     * getSessionFileProvider itself never returns null.
     */
    public static final SessionFileProvider NO_OP_FILE_PROVIDER = new NoOpFileProvider();

    public DeferredNativeCrashComponent(com.google.firebase.inject.Deferred<NativeCrashComponent> deferredProvider) {
        this.deferredComponent = deferredProvider;
        // Swap in the real component once it becomes available
        deferredProvider.whenAvailable(provider -> {
            CrashlyticsLogger.getInstance().debug("Crashlytics native component now available.");
            this.nativeComponentRef.set(provider.get());
        });
    }

    @Override
    @NonNull
    public SessionFileProvider getSessionFileProvider(@NonNull String sessionId) {
        NativeCrashComponent nativeCrashComponent = this.nativeComponentRef.get();
        return nativeCrashComponent == null ? NO_OP_FILE_PROVIDER : nativeCrashComponent.getSessionFileProvider(sessionId);
    }

    @Override
    public boolean hasCrashData(@NonNull String sessionId) {
        // A missing component reads as false here and in isNativeAvailable, so a caller cannot
        // tell "not loaded yet" apart from "no crash data".
        NativeCrashComponent nativeCrashComponent = this.nativeComponentRef.get();
        return nativeCrashComponent != null && nativeCrashComponent.hasCrashData(sessionId);
    }

    @Override
    public boolean isNativeAvailable() {
        NativeCrashComponent nativeCrashComponent = this.nativeComponentRef.get();
        return nativeCrashComponent != null && nativeCrashComponent.isNativeAvailable();
    }

    @Override
    public void openSession(@NonNull final String sessionId, @NonNull final String generator, final long timestamp, @NonNull final SessionSettings sessionSettings) {
        CrashlyticsLogger.getInstance().verbose("Deferring native open session: " + sessionId);
        // Each call registers its own callback instead of using the stored reference, so a session
        // opened before the component exists is still passed on later.
        this.deferredComponent.whenAvailable(provider -> provider.get().openSession(sessionId, generator, timestamp, sessionSettings));
    }

    /**
     * All seven accessors return null, so callers must handle null files and metadata until the
     * real component arrives.
     */
    public static final class NoOpFileProvider implements SessionFileProvider {
        public NoOpFileProvider() {
        }

        @Override
        public File getAppFile() {
            return null;
        }

        @Override
        public File getBinaryImagesFile() {
            return null;
        }

        @Override
        public File getDeviceFile() {
            return null;
        }

        @Override
        public File getMetadataFile() {
            return null;
        }

        @Override
        public File getMinidumpFile() {
            return null;
        }

        @Override
        public SessionData.Metadata getSessionMetadata() {
            return null;
        }

        @Override
        public File getSessionFile() {
            return null;
        }
    }
}

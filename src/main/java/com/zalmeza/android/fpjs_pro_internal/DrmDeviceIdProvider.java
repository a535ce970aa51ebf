/*
 * Reads the MediaDrm "deviceUniqueId" property for the scheme named by WIDEVINE_MEDIA_DRM_UUID,
 * hashes it with SHA-256 and hex-encodes the digest through HexEncoder. getDrmDeviceId does the
 * read directly. fetchDeviceId passes the same read, as a Function0, to a method resolved through
 * ReflectiveMethodCache and turns a Result.Failure outcome into null. Both methods rethrow any
 * Throwable unchecked through sneakyThrow.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.graphics.drawable.Drawable;
import android.media.MediaDrm;
import android.os.Build;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.UUID;

import kotlin.Result;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.Nullable;

public final class DrmDeviceIdProvider {
    private static final String DEVICE_ID_PROPERTY_NAME = "deviceUniqueId";
    private static final String WIDEVINE_MEDIA_DRM_UUID = "edef8ba9-79d6-4ace-a3c8-27dcd51d21ed";

    public static String getDrmDeviceId() {
        try {
            UUID uuid = UUID.fromString(WIDEVINE_MEDIA_DRM_UUID);
            // The MediaDrm session must be released however the read ends, so the property read
            // sits in its own try with release in the finally.
            MediaDrm drm = new MediaDrm(uuid);
            byte[] drmDeviceId;
            try {
                drmDeviceId = drm.getPropertyByteArray(DEVICE_ID_PROPERTY_NAME);
            } finally {
                if (Build.VERSION.SDK_INT >= 28) {
                    drm.release();
                } else {
                    drm.release();
                }
            }
            // The raw id bytes are never returned. A SHA-256 digest is 32 bytes, so a result
            // reached here is 64 lowercase hex characters.
            return HexEncoder.toHexString(MessageDigest.getInstance("SHA-256").digest(drmDeviceId));
        } catch (Throwable t) {
            // Errors such as an unsupported scheme or a failed property read reach the caller as
            // the original exception, not wrapped.
            throw sneakyThrow(t);
        }
    }

    @Nullable
    public final String fetchDeviceId() {
        try {
            // The id is read through a reflectively resolved runner; a failed result yields null.
            Function0<String> block = () -> getDrmDeviceId();
            Object result;
            try {
                Object[] args = new Object[6];
                args[5] = null;
                args[4] = 7;
                args[3] = block;
                args[1] = args[2] = Boolean.FALSE;
                args[0] = 0L;
                // Looks up a previously cached Method; the resolve branch below runs only when
                // this lookup returns null.
                Object method = ReflectiveMethodCache.get(-402125828);
                if (method == null) {
                    char key = (char) (4057 - Drawable.resolveOpacity(0, 0));
                    int start = 52 - (ViewConfiguration.getPressedStateDuration() >> 16);
                    int count = (ViewConfiguration.getTapTimeout() >> 16) + 1020;
                    Class<?>[] types = new Class<?>[6];
                    types[0] = long.class;
                    types[2] = types[1] = boolean.class;
                    types[3] = Function0.class;
                    types[4] = int.class;
                    types[5] = Object.class;
                    method = ReflectiveMethodCache.resolve(key, start, count, 1705563574, false, "component9", types);
                }
                // Static call with the six arguments built above, whose positions must match the
                // types array used for resolution.
                result = ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps the callee's exception, so its cause is rethrown to surface
                // the original error; an error with no cause is rethrown as is.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // A Result.Failure outcome becomes null; any other result is cast to String, the hex
            // id.
            return (String) ((result instanceof Result.Failure) ? null : result);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * T is inferred as RuntimeException at each call site, so checked exceptions escape without a
     * throws clause; it never returns, and the throw in front of each call only satisfies the
     * compiler.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Reports whether a Location came from a mock provider. isMockLocation passes readMockFlag, as a
 * Function1, to a method resolved through ReflectiveMethodCache, then takes the value from the
 * returned Outcome, using false when that is a Failure. readMockFlag picks the platform API by SDK
 * level.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class LocationMockDetector {
    public static final boolean isMockLocation(@NotNull Location location) {
        try {
            Function1<SafeWithTimeoutProContext, Boolean> block = context -> readMockFlag(location, context);
            Boolean defaultValue;
            Outcome outcome;
            try {
                // The check runs through a reflectively resolved runner; false is the fallback value.
                Object[] args = new Object[6];
                args[5] = null;
                args[4] = 7;
                args[3] = block;
                // The same FALSE object fills both boolean slots and is also the fallback given to
                // getValueOr below.
                defaultValue = Boolean.FALSE;
                args[2] = defaultValue;
                args[1] = defaultValue;
                args[0] = 0L;
                // The resolve branch runs only when this lookup returns null; the six types there
                // must match the argument positions above.
                Object method = ReflectiveMethodCache.get(-107644890);
                if (method == null) {
                    char key = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int start = 52 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                    int count = 521 - ExpandableListView.getPackedPositionType(0L);
                    Class<?>[] types = new Class<?>[6];
                    types[0] = long.class;
                    types[2] = types[1] = boolean.class;
                    types[3] = Function1.class;
                    types[4] = int.class;
                    types[5] = Object.class;
                    method = ReflectiveMethodCache.resolve(key, start, count, 1949673068, false, "setPivotYN16904", types);
                }
                outcome = (Outcome) ((Method) method).invoke(null, args);
            } catch (Throwable e) {
                // The cause of the invocation error, normally the block's own exception, is
                // rethrown so callers see the original failure.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            // A Success value is returned unboxed, a Failure yields false, and any other Outcome
            // type throws NoWhenBranchMatchedException.
            return (Boolean) RandomValueUtil.getValueOr(outcome, defaultValue);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public static final boolean readMockFlag(Location location, SafeWithTimeoutProContext context) {
        // Location.isMock exists only from API 31, so older devices use isFromMockProvider.
        if (Build.VERSION.SDK_INT < 31) {
            return location.isFromMockProvider();
        }
        return location.isMock();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

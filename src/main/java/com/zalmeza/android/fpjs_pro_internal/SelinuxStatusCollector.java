/*
 * Reads an integer status through the injected SignalSource and returns it as an Outcome.
 * readSelinuxStatus checks availability first, then reads the number. collectSelinuxStatus does
 * not call it directly: it wraps it in a Function0 and passes that to a helper method, which it
 * resolves by reflection and caches through ReflectionCache. The helper's Outcome is returned as
 * is. Exceptions are unwrapped from reflection and rethrown unchecked.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.text.TextUtils;
import android.view.KeyEvent;

import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class SelinuxStatusCollector {

    public static int stateTick;
    public static int stateSeed = 1;
    @NotNull
    public final SignalSource source;

    public SelinuxStatusCollector(@NotNull SignalSource source) {
        this.source = source;
    }

    /**
     * Throws FpjsException when SignalSource.checkAvailable() is false, and IllegalStateException
     * when getFreeMemory() returns null. Otherwise it returns the Number's intValue(), which drops
     * any fraction.
     */
    public static final int readSelinuxStatus(SelinuxStatusCollector selinuxStatusCollector) {
        // stateTick becomes stateSeed + 75 mod 128. This is overwritten a few lines later.
        stateTick = (stateSeed + 75) % 128;
        SignalSource source = selinuxStatusCollector.source;
        if (!SignalSource.checkAvailable()) {
            throw new FpjsException();
        }
        Number status = source.getFreeMemory();
        if (status == null) {
            throw new IllegalStateException("SELinux status unavailable");
        }
        int seed = stateSeed;
        // (a ^ b) + ((a & b) << 1) reduces to seed + 51.
        int r = (seed ^ 0x33) + ((seed & 0x33) << 1);
        stateTick = r % 128;
        int parity = r % 2;
        int value = status.intValue();
        if (parity != 0) {
            int trap = 78 / 0;
        }
        return value;
    }

    @NotNull
    public final Outcome<Integer, Throwable> collectSelinuxStatus() {
        try {
            stateTick = (stateSeed + 11) % 128;
            SelinuxStatusCollector selinuxStatusCollector = this;
            // Wrapping the read in a Function0 defers it until the helper invokes it, so its
            // exceptions are raised inside the reflective call.
            Function0 reader = () -> readSelinuxStatus(selinuxStatusCollector);
            Outcome result;
            try {
                // The slot order matches the Class array passed to resolve: the long 0, the
                // reader, the int 1 and a null Object.
                Object[] args = new Object[4];
                args[3] = null;
                args[2] = 1;
                args[1] = reader;
                args[0] = 0L;
                // The collecting helper is resolved reflectively and cached.
                Object cached = ReflectionCache.getCached(-1871112761);
                result = (Outcome) ((Method) (cached == null
                        ? ReflectionCache.resolve((char) KeyEvent.getDeadChar(0, 0), android.os.Process.getGidForName("") + 52,
                        520 - TextUtils.lastIndexOf("", '0', 0, 0), 500812685, false, "setPivotYN16904",
                        new Class[]{long.class, Function0.class, int.class, Object.class}) : cached)).invoke(null, args);
            } catch (Throwable e) {
                // Method.invoke wraps the helper's exception in InvocationTargetException.
                // Rethrowing the cause passes the original exception to the caller.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            int seed = stateSeed;
            stateTick = ((seed & 0x57) + (seed | 0x57)) % 128;
            return result;
        } catch (Throwable undeclared$) {
            // rethrow$ throws the Throwable without a checked declaration, so checked exceptions
            // escape even though this method declares none.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to T is erased at runtime, so any Throwable passes through. The RuntimeException
     * return type only lets callers write throw, and a value is never produced.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Sets a shared AtomicBoolean when invoked, by routing the call through startCallBackHandler,
 * which picks markResumed or handleFailure from a key expression. handleFailure expects a
 * Throwable and re-enters the handler with a second constant key pair and only the callback in the
 * argument array. The handlers advance a static counter pair modulo 128 and throw on the wrong
 * parity. readTotalMemory is a separate static cache of the heap size.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ResumeFlagCallback implements Function1 {

    public static int totalMemoryReadCount;
    public static int cachedTotalMemory;
    public static int flowCounter;
    public static int flowToggle = 1;

    public AtomicBoolean resumedFlag;

    @Override
    public final Object invoke(Object arg) {
        Object[] args = { this, arg };
        // The first key read ends up as key2 and the second as key1; key4 and key5 are the
        // constants 552970331 and -552970331.
        int key0 = KeySource.nextKey();
        int key1 = KeySource.nextKey();
        return startCallBackHandler(KeySource.nextKey(), key1, key0, args, KeySource.nextKey(), 552970331, -552970331);
    }

    public ResumeFlagCallback(AtomicBoolean resumedFlag) {
        super();
        this.resumedFlag = resumedFlag;
    }

    // Selects the handler through an opaque predicate over the keys.
    public static Object startCallBackHandler(int key0, int key1, int key2, Object[] args, int key3, int key4, int key5)
    {
        int term0 = ~key4;
        int term1 = key5 | term0 | ~key2;
        int term2 = ~key5;
        int term3 = ~(key2 | term0) | ~(term0 | term2);
        int term4 = key4 + key5 + key1 + -92689393 * key0 + 1942122663 * key3;
        int term5 = term4 * term4;
        int term6 = key4 * 1048061654 + 1366922925 + key5 * 1048062268 + term1 * -307 + term2 * 307 + term3 * 307
                + key1 * 1048061961 + key0 * 439444615 + key3 * -1279783457 + term5 * 173867008;
        // Any value other than 1 selects handleFailure.
        if (-665130586 * key4 - 357761024 + -674687396 * key5 + 4778405 * term1 + term2 * -4778405 + -4778405 * term3
                + -669908992 * key1 + -1056047104 * key0 + -742522880 * key3 + -592117760 * term5
                + term6 * term6 * -1898250240 != 1) {
            return handleFailure(args);
        }
        return markResumed(args);
    }

    private static Object markResumed(Object[] args)
    {
        ResumeFlagCallback callback = (ResumeFlagCallback) args[0];
        int toggle = flowToggle;
        int term0 = toggle & 0x19;
        // term1 equals flowToggle + 25, so from flowToggle 1 flowCounter becomes 26.
        int term1 = ((toggle | 0x19) & ~term0) + (term0 << 1);
        flowCounter = term1 % 128;
        int parity = term1 % 2;
        // The flag is set before the parity check below, so it stays set even if the method then
        // throws.
        callback.resumedFlag.set(true);
        int counter = flowCounter;
        int term2 = counter & 0x19;
        // term3 reduces to flowCounter + 25, and an even result throws. From 26 it is 51, which is
        // odd, so null is returned.
        int term3 = term2 - ~-(-(counter ^ 0x19 | term2)) - 1;
        flowToggle = term3 % 128;
        if (term3 % 2 == 0) {
            throw null;
        }
        return null;
    }

    // Re-reads the total heap size once every 9013544 calls.
    public static int readTotalMemory()
    {
        int count = totalMemoryReadCount;
        // As in the other caches, count 0 reads at once, and the long total is narrowed to int.
        int remainder = count % 9013544;
        totalMemoryReadCount = count + 1;
        if (remainder != 0) {
            return cachedTotalMemory;
        }
        return cachedTotalMemory = (int) Runtime.getRuntime().totalMemory();
    }

    public static Object handleFailure(Object[] args)
    {
        ResumeFlagCallback callback = (ResumeFlagCallback) args[0];
        Object arg = args[1];
        int counter = flowCounter;
        // flowToggle becomes flowCounter + 69 modulo 128.
        flowToggle = ((counter ^ 0x46) + ((counter & 0x46) << 1) - 1) % 128;
        // An argument that is not a Throwable fails this cast with ClassCastException.
        Throwable cause = (Throwable) arg;
        Object[] flagArgs = {callback};
        int key0 = KeySource.nextKey();
        int key1 = KeySource.nextKey();
        startCallBackHandler(KeySource.nextKey(), key1, key0, flagArgs, KeySource.nextKey(), -1065044849, 1065044850);
        Unit unit = Unit.INSTANCE;
        int latest = flowCounter;
        // term0 is (latest | 1) << 1 and term1 is -(latest ^ 1), so term2 equals latest + 1; an
        // even result throws.
        int term0 = (latest ^ 1 | latest & 1) << 1;
        int term1 = -(~latest & 1 | latest & ~1);
        int term2 = (term0 & term1) + (term1 | term0);
        flowToggle = term2 % 128;
        if (term2 % 2 == 0) {
            throw null;
        }
        return unit;
    }
}

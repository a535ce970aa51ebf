/*
 * Completes a pending coroutine continuation with a failure when the callback is invoked with an
 * error. invoke packs itself and its argument into an array and routes it through dispatch, which
 * picks resumeWithError or handleError from a key expression. handleError recasts the argument as
 * an Error and dispatches again with a second constant key pair. Before resuming, the
 * AtomicBoolean shared with the creator is tested with compareAndSet, and each handler advances
 * the static counter pair modulo 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.ElapsedTimeError;
import com.lanmelix.android.FingerprintException;
import com.lanmelix.android.FingerprintResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;

public final class FingerprintResumeCallback implements Function1 {

    public static int flowCounter;
    public static int flowToggle = 1;

    /**
     * Shared with the code that created this callback; resumeWithError tests it with compareAndSet
     * before it touches the continuation.
     */
    public AtomicBoolean resumed;

    /**
     * Stored with a narrowing cast from the wildcard type; only resumeWith is called on it here.
     */
    public CancellableContinuation<FingerprintResponse> continuation;

    @Override
    public final java.lang.Object invoke(java.lang.Object arg) {
        Object[] args = {this, arg};
        // The four realtime stamps fill the variable keys, while key2 and key5 are the fixed pair
        // -477320278 and 477320279.
        int stamp0 = ElapsedTimeError.nextRealtimeStamp();
        int stamp1 = ElapsedTimeError.nextRealtimeStamp();
        int stamp2 = ElapsedTimeError.nextRealtimeStamp();
        return dispatch(ElapsedTimeError.nextRealtimeStamp(), stamp2, -477320278, stamp1, args, stamp0, 477320279);
    }

    public FingerprintResumeCallback(AtomicBoolean resumed, CancellableContinuation<? super FingerprintResponse> continuation) {
        this.resumed = resumed;
        this.continuation = (CancellableContinuation<FingerprintResponse>)continuation;
    }

    // Selects the handler through an opaque predicate over the keys.
    public static Object dispatch(int key0, int key1, int key2, int key3, Object[] args, int key4, int key5) {
        int term0 = ~key2;
        int term1 = ~(term0 | key4) | ~(term0 | key5);
        int term2 = ~key4 | key2;
        int term3 = ~(term2 | key5);
        int term4 = ~(key4 | ~key5) | ~term2;
        int term5 = key2 + key5 + key3 + 243328196 * key1 + 549715570 * key0;
        int term6 = term5 * term5;
        int term7 = key2 * 1467389705 + 421362043 + key5 * 1467387837 + term1 * -934 + term3 * -934 + term4 * 934
                + key3 * 1467388771 + key1 * -1383267380 + key0 * 1030937622 + term6 * 484507648;
        // Any value other than 1 goes to resumeWithError, so handleError runs only when the
        // expression equals exactly 1.
        if (-90835549 * key2 + 1264254976 + -1099560353 * key5 + term1 * 1643121246 + 1643121246 * term3
                + -1643121246 * term4 + 1552285696 * key3 + 781713408 * key1 + 665583616 * key0 + 1005256704 * term6
                + term7 * term7 * 1164771328 != 1) {
            return resumeWithError(args);
        }
        return handleError(args);
    }

    public static Object handleError(Object[] args) {
        FingerprintResumeCallback callback = (FingerprintResumeCallback) args[0];
        Object arg = args[1];
        int counter = flowCounter;
        // flowToggle becomes flowCounter + 21 modulo 128, because the expression equals counter +
        // 22 - 1.
        flowToggle = ((counter ^ 0x16) + ((counter & 0x16) << 1) - 1) % 128;
        // The cast fails with ClassCastException if arg is not an Error.
        Object[] errorArgs = {callback, (com.lanmelix.android.Error) arg};
        int stamp0 = ElapsedTimeError.nextRealtimeStamp();
        int stamp1 = ElapsedTimeError.nextRealtimeStamp();
        int stamp2 = ElapsedTimeError.nextRealtimeStamp();
        // Re-enters dispatch with a second constant key pair; its result is discarded and Unit is
        // returned.
        dispatch(ElapsedTimeError.nextRealtimeStamp(), stamp2, -2146497649, stamp1, errorArgs, stamp0, 2146497649);
        Unit unit = Unit.INSTANCE;
        // flowToggle is read after the nested dispatch, which may have changed it. term2 equals
        // toggle + 79, and an odd value divides by zero.
        int toggle = flowToggle;
        int term0 = toggle & 0x4f;
        int term1 = -(-(toggle ^ 0x4f | term0));
        int term2 = (term0 & term1) + (term1 | term0);
        flowCounter = term2 % 128;
        if (term2 % 2 != 0) {
            int trap = 4 / 0;
        }
        return unit;
    }

    // Resumes the continuation with the error once, guarded by the resumed flag.
    private static Object resumeWithError(Object[] args) {
        FingerprintResumeCallback callback = (FingerprintResumeCallback) args[0];
        com.lanmelix.android.Error error = (com.lanmelix.android.Error) args[1];
        // When flowToggle + 83 is even, compareAndSet(false, true) flips the flag, so a later call
        // on the same flag finds it true and skips resuming. From flowToggle 1 the step is 84 and
        // flowCounter becomes 84.
        int step = flowToggle + 83;
        flowCounter = step % 128;
        if (step % 2 != 0 ? callback.resumed.compareAndSet(false, false) : callback.resumed.compareAndSet(false, true)) {
            Continuation pending = callback.continuation;
            // Wraps the error in FingerprintException and resumes the continuation with a failed
            // Result, so the suspended caller sees that exception thrown.
            pending.resumeWith(ResultKt.createFailure(new FingerprintException(error)));
            int counter = flowCounter;
            int term0 = (counter & 0x2a) + (counter | 0x2a);
            // term0 is counter + 42, and the expression reduces to term0 - 1; with flowCounter 84
            // this gives flowToggle 125.
            flowToggle = (~term0 + (term0 << 1)) % 128;
        }
        int counter = flowCounter;
        // term0 is flowCounter + 77, and an even value divides by zero. From flowCounter 84 it is
        // 161, so flowToggle becomes 33 and null is returned.
        int term0 = ((counter | 0x4e) << 1) - (counter ^ 0x4e) - 1;
        flowToggle = term0 % 128;
        if (term0 % 2 == 0) {
            int trap = 67 / 0;
        }
        return null;
    }
}

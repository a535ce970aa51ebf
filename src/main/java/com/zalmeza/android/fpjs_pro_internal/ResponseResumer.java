/*
 * Resumes a coroutine's CancellableContinuation with a FingerprintResponse when called as a
 * Function1 callback. invoke packs itself and the response into an array and calls dispatch with
 * fixed key constants and four KeyValue.next() values. dispatch evaluates an arithmetic condition
 * and either performs the guarded resume or hands the same array to redispatch, which calls
 * dispatch again with other constants. In the branch taken from the initial counter state, the
 * flag goes from false to true, so only the first caller sharing one flag resumes the
 * continuation.
 */
package com.zalmeza.android.fpjs_pro_internal;

import com.lanmelix.android.FingerprintResponse;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.CancellableContinuation;

public final class ResponseResumer implements Function1 {
    public static int counter;
    public static int toggle = 1;
    /**
     * Shared with whoever created this resumer; its value decides through compareAndSet whether a
     * given call may resume the continuation.
     */
    public AtomicBoolean resumed;
    public CancellableContinuation<FingerprintResponse> continuation;

    public ResponseResumer(AtomicBoolean resumed, CancellableContinuation<? super FingerprintResponse> continuation) {
        this.resumed = resumed;
        // An unchecked cast narrows the wildcard so resumeWith can be passed a
        // FingerprintResponse.
        this.continuation = (CancellableContinuation<FingerprintResponse>) continuation;
    }

    /**
     * args[0] must be the ResponseResumer and args[1] the FingerprintResponse; the six int
     * parameters feed only the branch condition.
     */
    public static Object dispatch(Object[] args, int salt, int pad, int keyLow, int keyHigh, int mask, int bias) {
        int notLow = ~keyLow;
        int notBias = ~bias;
        int anyTerm = keyHigh | notLow | notBias;
        int eitherTerm = ~(notLow | bias) | ~(notBias | keyHigh);
        int neitherTerm = ~(bias | keyHigh) | ~(notLow | ~keyHigh | notBias);
        int linear = keyHigh + keyLow + salt + -160716491 * mask + 1883135422 * pad;
        int squared = linear * linear;
        int polynomial = keyHigh * 1975847376 + 750996803 + keyLow * 1975845642 + anyTerm * -867 + eitherTerm * 867
                + neitherTerm * 867 + salt * 1975846509 + mask * -526956143 + pad * 972447206 + squared * -1341325312;
        // Opaque predicate: the resume runs unless the polynomial evaluates to 1
        if (-1835184368 * keyHigh - 666828800 + -962678542 * keyLow + -1711230735 * anyTerm + eitherTerm * 1711230735
                + 1711230735 * neitherTerm + 748552192 * salt + -1967783936 * mask + -2092695552 * pad
                + -870252544 * squared + polynomial * polynomial * 1929838592 != 1) {
            ResponseResumer resumer = (ResponseResumer) args[0];
            FingerprintResponse response = (FingerprintResponse) args[1];
            int state = ResponseResumer.counter;
            // ((a | b) << 1) - (a ^ b) is a + b, and ~a + (a << 1) is a - 1. So with counter 0,
            // step is 88 and next is 87, which is odd and selects compareAndSet(false, true).
            int step = ((state | 0x58) << 1) - (state ^ 0x58);
            int next = ~step + (step << 1);
            ResponseResumer.toggle = next % 128;
            if (next % 2 == 0 ? resumer.resumed.compareAndSet(true, false) : resumer.resumed.compareAndSet(false, true)) {
                // A successful Result is represented by the bare value
                resumer.continuation.resumeWith(response);
                int current = ResponseResumer.counter;
                ResponseResumer.toggle = ((current ^ 0x25) + ((current & 0x25) << 1)) % 128;
            }
            int last = ResponseResumer.toggle;
            ResponseResumer.counter = ((last & ~0x6f | ~last & 0x6f) - ~-(-((last & 0x6f) << 1)) - 1) % 128;
            return null;
        }
        return redispatch(args);
    }

    public static Object redispatch(Object[] args) {
        ResponseResumer resumer = (ResponseResumer) args[0];
        Object value = args[1];
        int state = ResponseResumer.counter;
        // (a & b) + (a | b) is a + b, so step is counter + 39; from counter 0 it is odd, and the
        // first branch forwards and returns Unit.
        int step = (state & 0x28) + (state | 0x28) - 1;
        toggle = step % 128;
        int parity = step % 2;
        FingerprintResponse response = (FingerprintResponse) value;
        if (parity != 0) {
            Object[] forwarded = {resumer, response};
            int first = KeyValue.next();
            int second = KeyValue.next();
            int third = KeyValue.next();
            dispatch(forwarded, second, KeyValue.next(), -1836403036, 1836403036, third, first);
            return Unit.INSTANCE;
        }
        Object[] forwarded = {resumer, response};
        int first = KeyValue.next();
        int second = KeyValue.next();
        int third = KeyValue.next();
        dispatch(forwarded, second, KeyValue.next(), -1836403036, 1836403036, third, first);
        throw null;
    }

    @Override
    public final Object invoke(Object response) {
        // Packs this and the callback value into the array form that dispatch expects. A
        // non-FingerprintResponse response fails the cast with ClassCastException.
        Object[] args = {this, response};
        int first = KeyValue.next();
        int second = KeyValue.next();
        int third = KeyValue.next();
        // The KeyValue.next() results map in call order to bias, salt, mask and pad.
        return dispatch(args, second, KeyValue.next(), 1875120346, -1875120345, third, first);
    }
}

/*
 * Loads a stored payload through ChunkStore.load, decodes it with PayloadDecoder and returns its
 * header, or returns the fallback FlagSource2 when loading or decoding yields a Failure.
 * loadConfig then passes a refresh lambda to a static method resolved by reflection. When that
 * lambda runs, it calls component5() on target by reflection, decodes the returned bytes, keeps
 * them only if the decoded body is a ClientIdParser.Matched, and writes them with
 * ChunkStore.store. Both paths hand provider.loadText() to the ChunkStore, so what handleResponse
 * stores is addressed by the same value that loadConfig loads with.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import java.lang.reflect.Method;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the stored config and falls back to the supplied FlagSource2. It also hands off a refresh
 * step that stores a newly obtained payload.
 */
public final class ConfigTask implements ConfigSource {

    @NotNull
    public final PayloadDecoder decoder;

    @NotNull
    public final FlagSource2 fallback;

    @NotNull
    public final SdkComponents provider;

    @NotNull
    public final ChunkStore sender;

    /**
     * Receiver of the reflective component5() call in handleResponse. That call's result must be a
     * Success holding byte[] or a Failure; anything else ends in NoWhenBranchMatchedException.
     */
    @NotNull
    public final Object target;

    public ConfigTask(
            @NotNull Object target,
            @NotNull ChunkStore sender,
            @NotNull PayloadDecoder decoder,
            @NotNull FlagSource2 fallback,
            @NotNull SdkComponents provider
    ) {
        this.target = target;
        this.sender = sender;
        this.decoder = decoder;
        this.fallback = fallback;
        this.provider = provider;
    }

    /**
     * Runs the refresh as three Outcome stages: fetch the bytes, decode them and pair them with
     * the raw bytes, then check the body type. A Failure at any stage skips the later stages and
     * the store, and the method still returns Unit.
     */
    public static final Unit handleResponse(ConfigTask task) {
        try {
            Object target = task.target;
            Object outcome;
            try {
                // Reflectively calls component5() on the target to obtain the payload bytes
                Object cached = MethodCache.get(1278726528);
                outcome = ((Method) (cached == null
                        ? MethodCache.resolve((char) (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                        78 - View.MeasureSpec.getMode(0), ViewConfiguration.getMinimumFlingVelocity() >> 16,
                        -1047064630, false, "component5", new Class[0]) : cached)).invoke(target, null);
            } catch (Throwable e) {
                // Reflective invoke wraps the target's exception in InvocationTargetException, so
                // its cause is rethrown to surface the original error; a throwable without a cause
                // is rethrown unchanged.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
            if (outcome instanceof Success) {
                byte[] payload = (byte[]) ((Success) outcome).value;
                Outcome decoded = task.decoder.decode(payload, task.fallback);
                if (decoded instanceof Success) {
                    // Keeps the raw bytes beside the decoded payload so the store below writes
                    // exactly the bytes that decoded.
                    Pair pair = TuplesKt.to((PayloadDecoder.DecodedPayload) ((Success) decoded).value, payload);
                    decoded = new Success<>(pair);
                } else if (!(decoded instanceof Failure)) {
                    throw new NoWhenBranchMatchedException();
                }
                outcome = decoded;
            } else if (!(outcome instanceof Failure)) {
                throw new NoWhenBranchMatchedException();
            }
            if (outcome instanceof Success) {
                Success success = (Success) outcome;
                // A decoded payload whose body is not ClientIdParser.Matched becomes a Failure, so
                // it is not stored.
                if (!(((PayloadDecoder.DecodedPayload) ((Pair) success.value).getFirst()).body instanceof ClientIdParser.Matched)) {
                    Pair pair = (Pair) success.value;
                    Exception e = new Exception(ErrorMessages.invalidPayload());
                    outcome = new Failure<>(e);
                }
            } else if (!(outcome instanceof Failure)) {
                throw new NoWhenBranchMatchedException();
            }
            if (outcome instanceof Success) {
                Pair pair = (Pair) ((Success) outcome).value;
                task.sender.store((byte[]) pair.getSecond(), task.provider.loadText());
            }
            return Unit.INSTANCE;
        } catch (Throwable thrown) {
            // Rethrows checked throwables from reflection without declaring them.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    @NotNull
    public final FlagSource2 loadConfig() {
        try {
            // load receives the same provider.loadText() value that handleResponse passes to
            // store.
            Outcome result = sender.load(this.provider.loadText());
            if (result instanceof Success) {
                byte[] payload = (byte[]) ((Success) result).value;
                result = decoder.decode(payload, fallback);
            } else if (!(result instanceof Failure)) {
                throw new NoWhenBranchMatchedException();
            }

            if (result instanceof Success) {
                // Only the header of the decoded payload is kept; its body is not used on this
                // path.
                FlagSource2 header = ((PayloadDecoder.DecodedPayload) ((Success) result).value).header;
                result = new Success<>(header);
            } else if (!(result instanceof Failure)) {
                throw new NoWhenBranchMatchedException();
            }

            Object headerOrFallback;
            if (result instanceof Success) {
                headerOrFallback = ((Success) result).value;
            } else {
                if (!(result instanceof Failure)) {
                    throw new NoWhenBranchMatchedException();
                }
                // A Failure from either load or decode resolves to the fallback, so missing or
                // undecodable data yields the fallback rather than an exception.
                headerOrFallback = fallback;
            }
            FlagSource2 config = (FlagSource2) headerOrFallback;
            ConfigTask task = this;
            // The lambda captures this instance; handleResponse runs only if and when the
            // reflectively resolved method invokes it.
            Function0 action = () -> handleResponse(task);
            try {
                // Hands the refresh action to a reflectively resolved static setPivotYN16904(Function0)
                Object[] args = {action};
                Object cached = MethodCache.get(916252029);
                ((Method) (cached == null
                        ? MethodCache.resolve((char) (16170 - (ViewConfiguration.getTapTimeout() >> 16)),
                        52 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                        763 - ExpandableListView.getPackedPositionChild(0L), -1153680585, false, "setPivotYN16904",
                        new Class[]{Function0.class}) : cached)).invoke(null, args);
                // The config is returned only after the hand-off succeeds; an exception from
                // resolving or invoking the method propagates instead.
                return config;
            } catch (Throwable e) {
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The cast to T is erased at runtime, so the original Throwable is thrown unchanged, checked
     * or not. The RuntimeException return type lets callers write throw sneakyThrow(...) so the
     * compiler sees that path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

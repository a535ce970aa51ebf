/*
 * Holds a process-wide random int that is refreshed on a call-count schedule, plus helpers that
 * unwrap an Outcome into its value or a fallback.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.Random;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RandomValueUtil {
    /**
     * Shared call counter. It starts at 0, so the very first call to nextRandom draws a fresh
     * value.
     */
    public static int counter;
    public static int cachedRandom;

    // A new random value is drawn only once every 8014726 calls; otherwise the cached one is returned.
    public static int nextRandom() {
        int value = counter;
        int remainder = value % 8014726;
        counter = value + 1;
        if (remainder != 0) {
            return cachedRandom;
        }
        // The drawn value lies between 0 and 534889917 inclusive and replaces the cached one.
        return cachedRandom = new Random().nextInt(534889918);
    }

    @Nullable
    public static final <V, E> V getValueOrNull(@NotNull Outcome<? extends V, ? extends E> outcome) {
        if (outcome instanceof Success) {
            return (V) ((Success) outcome).value;
        }
        if (outcome instanceof Failure) {
            return null;
        }
        // Reached for any other Outcome subtype and also for a null outcome, since instanceof is
        // false for null.
        throw new NoWhenBranchMatchedException();
    }
    
    public static final <V, E> V getValueOr(@NotNull Outcome<? extends V, ? extends E> outcome, V defaultValue) {
        if (outcome instanceof Success) {
            return (V) ((Success) outcome).value;
        }
        if (outcome instanceof Failure) {
            return defaultValue;
        }
        throw new NoWhenBranchMatchedException();
    }
}

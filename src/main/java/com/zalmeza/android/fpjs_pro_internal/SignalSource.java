/*
 * Bridges to native code. getInfoArray and getInfoCount first call NativeLoader.instance.tryLoad()
 * and throw FpjsException when it returns false; only then do they call their private natives. The
 * other native methods are exposed directly, without that check. A separate throttled counter
 * samples free heap memory.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;
import android.telephony.CellInfo;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SignalSource {
    public static int callCount;
    public static int cachedFreeMemory;

    // Samples free memory only once every 9906883 calls and returns the cached value otherwise.
    public static int getFreeMemory() {
        // callCount can overflow to negative values; Java's remainder then stays non-positive and
        // is still 0 only at multiples of 9906883.
        int count = SignalSource.callCount;
        int i = count % 9906883;
        SignalSource.callCount = count + 1;
        if (i != 0) {
            return cachedFreeMemory;
        }
        // The long is narrowed to an int, keeping only its low 32 bits.
        return cachedFreeMemory = (int) Runtime.getRuntime().freeMemory();
    }

    public static boolean checkAvailable() {
        return NativeLoader.instance.tryLoad();
    }

    @Nullable
    public final int[] getInfoArray() {
        // When tryLoad reports failure, the caller gets FpjsException and the native method is
        // never called.
        if (!checkAvailable()) {
            throw new FpjsException();
        }
        return component13();
    }

    public final int getInfoCount() {
        if (!checkAvailable()) {
            throw new FpjsException();
        }
        return sG29839();
    }

    @Nullable
    private native int[] component13();

    private native int sG29839();

    @Nullable
    public final native int[] D8871(@NotNull Context context);

    @Nullable
    public final native List<CellInfo> N14263A23323(@NotNull Context context);

    @Nullable
    public final native String component5(@NotNull Context context);

    @Nullable
    public final native List<String> component9(@NotNull List<String> list);

    @Nullable
    public final native AppHolder setPivotYN16904(@NotNull String str, @NotNull Class<AppHolder> cls);

    @Nullable
    public final native Integer setTopP6481();

    @Nullable
    public final native String vD14832N6715();
}

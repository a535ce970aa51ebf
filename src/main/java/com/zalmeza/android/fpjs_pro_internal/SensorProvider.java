/*
 * Builder that keeps an optional SensorManager, a default FlagSource2 and an optional fallback,
 * and creates a SensorCollector from them in build.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.SensorManager;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SensorProvider {
    @Nullable
    public final SensorManager sensorManager;
    @NotNull
    public final FlagSource2 defaultSensor;
    @Nullable
    public FlagSource2 fallbackSensor;
    public static int instanceCount;
    public static int nextId = 1;

    public SensorProvider(@Nullable SensorManager sensorManager, @NotNull FlagSource2 defaultSensor) {
        this.sensorManager = sensorManager;
        this.defaultSensor = defaultSensor;
    }

    @NotNull
    public final SensorProvider withFallbackSensor(@NotNull FlagSource2 fallbackSensor) {
        int state = instanceCount;
        int i = ((state | 0x19) << 1) - (state ^ 0x19);
        nextId = i % 128;
        if (i % 2 == 0) {
            this.fallbackSensor = fallbackSensor;
            throw null;
        }
        this.fallbackSensor = fallbackSensor;
        return this;
    }

    @NotNull
    public final PayloadHolder build() {
        // A set fallbackSensor takes precedence over defaultSensor, and sensorManager is passed on
        // even when it is null.
        return new SensorCollector(sensorManager, (fallbackSensor == null ? defaultSensor : fallbackSensor));
    }
}

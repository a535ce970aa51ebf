/*
 * Contract for an object that reports a non-null SensorKind.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface SensorHolder {
    @NotNull
    SensorKind getSensorKind();
}

/*
 * Contract that exposes a camera count, a camera name and a DeviceState.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface CameraSource {
    int getCameraCount();

    @NotNull
    String getCameraName();

    @NotNull
    DeviceState getCameraState();
}

package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Abstraction over the Android [android.hardware.Camera] enumeration API. */
public interface CameraListProvider {
    /**
     * Each CameraInfo describes one camera; the list is declared non-null.
     */
    @NotNull
    List<CameraInfo> listCameras();
}

package com.zalmeza.android.fpjs_pro_internal;

/**
 * The state of a device part, as a CameraSource reports it for its camera.
 */
public interface DeviceState {
}

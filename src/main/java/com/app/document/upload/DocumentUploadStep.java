/*
 * Defines what the presenter's step stack needs from each step: its type, pause, resume and
 * destroy, whether it survives being popped, its capture data, and a hook for picker results.
 */
package com.app.document.upload;

import velnedex.corp.velderio.core.ScreenHost;

import fido.FidoLauncher;
import data.CaptureData;

import java.util.List;

public interface DocumentUploadStep extends ScreenHost {

    enum StepType {
        ACCOUNT_VERIFICATION,
        NATIVE_CAPTURE,
        ON_FIDO_CAPTURE,
        BIOMETRIC;

        /**
         * Returns a new array on each call, listing the four types in declaration order.
         */
        public static StepType[] all() {
            return new StepType[] {
                    ACCOUNT_VERIFICATION,
                    NATIVE_CAPTURE,
                    ON_FIDO_CAPTURE,
                    BIOMETRIC
            };
        }
    }

    boolean isRetained();
    void destroy();
    CaptureData getCaptureData();
    void pause();
    void resume();
    StepType getType();
    void onPickerResult(FidoLauncher.Status result, List<String> files);
}

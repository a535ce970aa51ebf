package com.zalmeza.android.fpjs_pro_internal;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.Nullable;

public final class TimestampProvider {
    /**
     * A Throwable from the clock read is captured as a failure Result, not thrown, before
     * unwrapping.
     */
    @Nullable
    public static final Long currentTimeMillisOrNull() {
        Object timeResult;

        try {
            Result.Companion companion = Result.Companion;
            timeResult = (System.currentTimeMillis());
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            timeResult = (ResultKt.createFailure(e));
        }

        return (Long) RandomValueUtil.getValueOrNull(ResultUnwrapper.fromRawResult(timeResult));
    }
}

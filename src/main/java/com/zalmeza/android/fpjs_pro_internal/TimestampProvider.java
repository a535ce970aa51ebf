/*
 * Returns System.currentTimeMillis() as a Long. A thrown exception is wrapped by
 * ResultKt.createFailure, and both cases go through ResultUnwrapper.fromRawResult and
 * RandomValueUtil.getValueOrNull.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.ResultKt;

import org.jetbrains.annotations.Nullable;

public final class TimestampProvider {
    @Nullable
    public static final Long currentTimeMillisOrNull() {
        Object timeResult;

        try {
            timeResult = (System.currentTimeMillis());
        } catch (Throwable e) {
            timeResult = (ResultKt.createFailure(e));
        }

        return (Long) RandomValueUtil.getValueOrNull(ResultUnwrapper.fromRawResult(timeResult));
    }
}

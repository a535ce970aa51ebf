/*
 * Renders a throwable's stack trace as text, one frame per line.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.ResultKt;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class StackTraces {
    @NotNull
    public static final String stackTraceToString(@NotNull Throwable throwable) {
        Object result;
        try {
            // A failure while reading the trace is captured as a Kotlin failure result instead of
            // propagating from here.
            result = (throwable.getStackTrace());
        } catch (Throwable failure) {
            result = (ResultKt.createFailure(failure));
        }
        // A null result is replaced by an empty array, so no frames yields an empty string.
        Object[] elements = RandomValueUtil.getValueOr(ResultUnwrapper.fromRawResult(result), null);
        // A limit of -1 means no truncation, so every non-null frame is joined with newlines and
        // no prefix or suffix.
        return CollectionsKt.joinToString(
                (Iterable) ArraysKt.filterNotNull(elements == null ? new StackTraceElement[0] : elements), "\n",
                "", "", -1, "...",
                (Function1<StackTraceElement, CharSequence>) element -> elementToString(element));
    }

    /**
     * StackTraceElement.toString gives the class, method and, when known, the file and line.
     */
    public static final CharSequence elementToString(StackTraceElement element) {
        return element.toString();
    }
}

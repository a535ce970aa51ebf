/*
 * Reads one typed field from a JSONObject and returns null instead of throwing when the key is
 * missing or the value cannot be read as the requested type. Each getter catches any Throwable
 * into a kotlin Result failure and maps that failure to null, so callers can fall back to defaults
 * one field at a time.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.Result;
import kotlin.ResultKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class JsonFieldReader {
	@Nullable
	public static final Boolean getBooleanOrNull(@NotNull JSONObject json, @NotNull String key) {
		Object result;
		try {
			result = (Boolean.valueOf(json.getBoolean(key)));
		} catch (Throwable error) {
			result = (ResultKt.createFailure(error));
		}

		return (Boolean) ((result instanceof Result.Failure) ? null : result);
	}

	@Nullable
	public static final Long getLongOrNull(@NotNull JSONObject json, @NotNull String key) {
		Object result;
		try {
			result = (
			Long.valueOf(json.getLong(key)));
		} catch (Throwable error) {
			result = (ResultKt.createFailure(error));
		}
		
		return (Long) ((result instanceof Result.Failure) ? null : result);
	}

    @Nullable
    public static final String getStringOrNull(@NotNull JSONObject json, @NotNull String key) {
        Object result;
        try {
            // Unlike the other getters, this one does no coercion: a number or JSONObject.NULL
            // gives null, not text.
            Object value = json.get(key);
            result = (value instanceof String ? (String) value : null);
        } catch (Throwable error) {
            result = (ResultKt.createFailure(error));
        }
        return (String) ((result instanceof Result.Failure) ? null : result);
    }

    @Nullable
    public static final Integer getIntOrNull(@NotNull JSONObject json, @NotNull String key) {
        Object result;
        try {
            result = (Integer.valueOf(json.getInt(key)));
        } catch (Throwable error) {
            result = (ResultKt.createFailure(error));
        }
        return (Integer) ((result instanceof Result.Failure) ? null : result);
    }
}

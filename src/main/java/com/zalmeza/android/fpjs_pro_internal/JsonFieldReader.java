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
			result = Result.constructor_impl(Boolean.valueOf(json.getBoolean(key)));
		} catch (Throwable error) {
			result = Result.constructor_impl(ResultKt.createFailure(error));
		}

		return (Boolean) (Result.isFailure_impl(result) ? null : result);
	}

	@Nullable
	public static final Long getLongOrNull(@NotNull JSONObject json, @NotNull String key) {
		Object result;
		try {
			result = Result.constructor_impl(
			Long.valueOf(json.getLong(key)));
		} catch (Throwable error) {
			result = Result.constructor_impl(ResultKt.createFailure(error));
		}
		
		return (Long) (Result.isFailure_impl(result) ? null : result);
	}

    @Nullable
    public static final String getStringOrNull(@NotNull JSONObject json, @NotNull String key) {
        Object result;
        try {
            // Only a real String is returned. Numbers, nested objects and JSONObject.NULL give
            // null instead of being converted.
            Object value = json.get(key);
            result = Result.constructor_impl(value instanceof String ? (String) value : null);
        } catch (Throwable error) {
            result = Result.constructor_impl(ResultKt.createFailure(error));
        }
        return (String) (Result.isFailure_impl(result) ? null : result);
    }

    @Nullable
    public static final Integer getIntOrNull(@NotNull JSONObject json, @NotNull String key) {
        Object result;
        try {
            result = Result.constructor_impl(Integer.valueOf(json.getInt(key)));
        } catch (Throwable error) {
            result = Result.constructor_impl(ResultKt.createFailure(error));
        }
        return (Integer) (Result.isFailure_impl(result) ? null : result);
    }
}

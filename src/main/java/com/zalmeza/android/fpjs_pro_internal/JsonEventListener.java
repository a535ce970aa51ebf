/*
 * Callback contract with two entry points: a non-null value paired with an optional key, or a
 * whole JSONObject.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public interface JsonEventListener {
    void onEvent(@NotNull Object value, @Nullable String key);
    void onJson(@NotNull JSONObject json);
}

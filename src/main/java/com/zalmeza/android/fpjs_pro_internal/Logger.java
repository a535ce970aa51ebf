/*
 * Writes events to Android's error log under the tag ZalmeZa, one entry per line of the message,
 * with only the first line prefixed by the source's canonical class name.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.util.Log;

import java.util.Iterator;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public final class Logger implements JsonEventListener {
    @Override
    public final void onEvent(@NotNull Object source, @Nullable String message) {
        // For example, message "a\nb" from com.x.Foo logs "com.x.Foo: a" and then "b"; a null
        // canonical name or null message appears as the text "null".
        Iterator lines = StringsKt.split(source.getClass().getCanonicalName() + ": " + message, new char[]{'\n'}, false, 0).iterator();
        while (lines.hasNext()) {
            Log.e("ZalmeZa", (String) lines.next());
        }
    }

    @Override
    public final void onJson(@NotNull JSONObject json) {
        try {
            json.toString(2);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * Contract that takes an Outcome holding a value or an error and yields a value.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public interface Resolver<E> {
    <V> V resolve(@NotNull Outcome<? extends V, ? extends E> outcome);
}

/*
 * Unwraps an Outcome: a Success gives its value, while a Failure is stored in pendingSource and
 * signalled by throwing the static DispatchException.instance.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class ResolverImpl<E> implements Resolver<E> {
    /**
     * Last Failure passed to resolve. It is set just before the throw and overwritten by the next
     * failing call.
     */
    public Failure<? extends E> pendingSource;

    @Override
    public final <V> V resolve(@NotNull Outcome<? extends V, ? extends E> outcome) {
        try {
            if (outcome instanceof Success) {
                return (V) ((Success) outcome).value;
            }

            // Outcome types other than Success and Failure end in NoWhenBranchMatchedException.
            if (!(outcome instanceof Failure)) {
                throw new NoWhenBranchMatchedException();
            }

            pendingSource = (Failure) outcome;
            throw DispatchException.instance;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

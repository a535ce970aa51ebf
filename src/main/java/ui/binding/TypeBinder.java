package ui.binding;

import androidx.annotation.NonNull;

import functions.Consumer2;

/**
 * Self-typed so that chained subscribe calls keep the concrete binder type.
 */
public interface TypeBinder<T extends TypeBinder<T>> {

    @NonNull
    <U> T subscribe(@NonNull Class<U> type, @NonNull Consumer2<? super U> consumer);
}

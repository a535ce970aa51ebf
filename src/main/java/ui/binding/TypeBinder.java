/*
 * Registers per-type consumers fluently, and the self type lets calls chain.
 */
package ui.binding;

import androidx.annotation.NonNull;

import java.util.function.Consumer;

public interface TypeBinder<T extends TypeBinder<T>> {

    @NonNull
    <U> T subscribe(@NonNull Class<U> type, @NonNull Consumer<? super U> consumer);
}

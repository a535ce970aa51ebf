/*
 * Two static hooks that take a field, optional text and three ints for position, count and index.
 * Both bodies are empty, so calling them changes nothing.
 */
package app.velderio.list;

import org.jetbrains.annotations.Nullable;

import velnedex.corp.velderio.core.betting_tips.details.ValtaRenNavigator;

public final class SelectionBindings {

    // No-op by default.
    public static void applyError(ValtaRenNavigator field, @Nullable CharSequence error, int position, int count, int i) {
    }

    // No-op by default.
    public static void applyHint(ValtaRenNavigator field, @Nullable CharSequence label, int position, int count, int i) {
    }
}

package app.annotations;

import Dh.g_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FacadeFinder {

    /**
     * May return null, so callers must handle a missing facade.
     */
    @Nullable
    g_2 findFacade(@NotNull final ph.b_2 classId);
}

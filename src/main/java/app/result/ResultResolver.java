/*
 * Maps a non-null resolve request to a resolved result, which may be null.
 */
package app.result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import request.ResolveRequest;
import result.ResolvedResult;

public interface ResultResolver {
    @Nullable
    ResolvedResult resolve(@NotNull ResolveRequest request);
}

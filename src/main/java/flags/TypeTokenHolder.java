/*
 * Holds a single shared type token for FlaggedBase, created once through an anonymous subclass and
 * returned by the static getter.
 */
package flags;

import org.jetbrains.annotations.NotNull;

import gson.typetoken.TypeToken;

public final class TypeTokenHolder {
    @NotNull
    public static final TypeToken<FlaggedBase> typeToken = new TypeToken<FlaggedBase>() {
    };

    @NotNull
    public static final TypeToken<FlaggedBase> getTypeToken() {
        return typeToken;
    }
}

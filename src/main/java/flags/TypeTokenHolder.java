package flags;

import org.jetbrains.annotations.NotNull;

import tokens.TypeTokens;

public final class TypeTokenHolder {
    @NotNull
    public static final TypeTokens.TypeToken<FlaggedBase> typeToken = new TypeTokens.TypeToken<FlaggedBase>() {
    };

    @NotNull
    public static final TypeTokens.TypeToken<FlaggedBase> getTypeToken() {
        return typeToken;
    }
}

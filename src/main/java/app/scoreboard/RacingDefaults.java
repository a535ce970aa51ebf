package app.scoreboard;

import org.jetbrains.annotations.NotNull;

public final class RacingDefaults {

    /**
     * The receiver is ignored; this always returns BindingMode.DEFAULT.
     */
    @NotNull
    public static ScoreboardBinder.BindingMode defaultBinding(ScoreboardBinder $this$defaultType) {
        return ScoreboardBinder.BindingMode.DEFAULT;
    }

}

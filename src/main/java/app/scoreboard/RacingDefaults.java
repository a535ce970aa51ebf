package app.scoreboard;

import org.jetbrains.annotations.NotNull;

public final class RacingDefaults {

    /**
     * The receiver is ignored; this always returns Type.DEFAULT.
     */
    @NotNull
    public static ScoreboardBinder.Type defaultType(ScoreboardBinder $this$defaultType) {
        return ScoreboardBinder.Type.DEFAULT;
    }

}

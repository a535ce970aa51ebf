package app.live;

import java.util.List;

/**
 * The penalty shoot-out kicks of both participants, in kick order.
 */
public class Penalties {

    private final List<String> firstScores;
    private final List<String> secondScores;

    public Penalties(List<String> firstScores, List<String> secondScores) {
        this.firstScores = firstScores;
        this.secondScores = secondScores;
    }

    /**
     * The home participant's kicks.
     */
    public List<String> getFirstScores() {
        return firstScores;
    }

    /**
     * The away participant's kicks.
     */
    public List<String> getSecondScores() {
        return secondScores;
    }
}

/*
 * Static helpers that turn the nested score map into per-set data: set numbers from set ids, each
 * player's set scores, set winners and the number of sets played. Sets are read in SET_NAMES
 * order, and sets missing from the map are skipped.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ScoreCalculator {
    // Index of the last set in which either player scored, plus one
    public static int countPlayedSets(List<Integer> homePlayer, List<Integer> awayPlayer) {
        // The loop runs over the home list only, so away entries beyond its length are never
        // checked. Example: home [6,3,0] and away [4,6,0] give a last scoring index of 1, so 2 is
        // returned; empty or all-zero lists give 1.
        int playedSets = 0;
        for (int i = 0; i < homePlayer.size(); i++) {
            Integer homeSeries = i < homePlayer.size() ? homePlayer.get(i) : null;
            Integer awaySeries = i < awayPlayer.size() ? awayPlayer.get(i) : null;
            if ((homeSeries != null && homeSeries > 0) || (awaySeries != null && awaySeries > 0)) {
                playedSets = i;
            }
        }
        return playedSets + 1;
    }

    /**
     * Returns the 1-based position in SET_NAMES, so "THIRD_SET" gives 3. An unknown or null id
     * gives null.
     */
    public static Integer setNumberOf(String setId) {
        for (int i = 0; i < SetScoreboard.SET_NAMES.length; i++) {
            if (SetScoreboard.SET_NAMES[i].equals(setId)) {
                return i + 1;
            }
        }
        return null;
    }

    public static List<Integer> getSetScores(Map<String, Map<String, List<String>>> scoresData, Scoreboard.ScoreType type, int i) {
        // Only sets present in the frame are added, so the list is compact and a missing set
        // shifts later ones down. Index i picks the side, 0 for home and 1 for away, and a
        // non-numeric value throws.
        List<Integer> points = new ArrayList<>();
        Map<String, List<String>> currentFrame = scoresData.get(type.scoreTypeKey);
        if (currentFrame != null) {
            for (String set : SetScoreboard.SET_NAMES) {
                List<String> setValue = currentFrame.get(set);
                if (setValue != null) {
                    points.add(Integer.valueOf(setValue.get(i)));
                }
            }
        }
        return points;
    }

    public static List<Integer> getSetWinners(Map<String, Map<String, List<String>>> scoresData, Scoreboard.ScoreType currentType) {
        Map<String, List<String>> currentFrame = scoresData.get(currentType.scoreTypeKey);
        List<Integer> winners = new ArrayList<>();
        if (currentFrame != null) {
            for (String set : SetScoreboard.SET_NAMES) {
                List<String> setValue = currentFrame.get(set);
                if (setValue != null) {
                    int homePlayerScore = Integer.parseInt(setValue.get(0));
                    int awayPlayerScore = Integer.parseInt(setValue.get(1));
                    // A tied set adds nothing, so this list can be shorter than the set count.
                    // Example: 6-4, 5-5, 3-6 give [0, 1].
                    if (homePlayerScore > awayPlayerScore) {
                        winners.add(0);
                    } else if (awayPlayerScore > homePlayerScore) {
                        winners.add(1);
                    }
                }
            }
        }

        return winners;
    }
}

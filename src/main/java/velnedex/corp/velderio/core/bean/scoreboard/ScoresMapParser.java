package velnedex.corp.velderio.core.bean.scoreboard;

import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.node.ValueNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoresMapParser {

    // Maps score type -> period id -> participant scores
    public static Map<String, Map<String, List<String>>> parseScoresMap(TreeNode scores) {
        // Always returns a map, empty when scores is null. HashMap is used at each level, so JSON
        // field order is not kept.
        Map<String, Map<String, List<String>>> scoresMap = new HashMap<>();
        if (scores != null) {
            Iterator<String> scoreTypeIterator = scores.fieldNames();
            while (scoreTypeIterator.hasNext()) {
                String scoreType = scoreTypeIterator.next();
                TreeNode scoreNode = scores.get(scoreType);
                Map<String, List<String>> scoreMap = new HashMap<>();
                if (scoreNode != null) {
                    Iterator<String> periodIdIterator = scoreNode.fieldNames();
                    while (periodIdIterator.hasNext()) {
                        String periodId = periodIdIterator.next();
                        TreeNode periodNode = scoreNode.get(periodId);
                        List<String> periodScores = new ArrayList<>();
                        if (periodNode != null) {
                            // Each element is cast to ValueNode and read with "" passed as the
                            // fallback. A nested object or array inside a period list throws
                            // ClassCastException. An empty array still maps its period id to an
                            // empty list.
                            for (int i = 0; i < periodNode.size(); i++) {
                                periodScores.add(((ValueNode) periodNode.get(i)).asText(""));
                            }
                        }
                        scoreMap.put(periodId, periodScores);
                    }
                }
                scoresMap.put(scoreType, scoreMap);
            }
        }
        return scoresMap;
    }

}

package app.live;

import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.node.ValueNode;

/**
 * The match format of a scoreboard, e.g. BEST_OF_3 or BEST_OF_5_CT. Without a matchType node the
 * format is empty, so it never starts with a known prefix.
 */
public class MatchType {

    private final String mFormat;

    public MatchType() {
        mFormat = "";
    }

    /**
     * The node is the matchType value itself, cast to ValueNode like the other scoreboard values.
     */
    public MatchType(TreeNode node) {
        mFormat = ((ValueNode) node).asText();
    }

    public String getFormat() {
        return mFormat;
    }
}

package app.live;

import com.fasterxml.jackson.core.TreeNode;
import com.fasterxml.jackson.databind.node.ValueNode;

/**
 * Which side serves, from the scoreboard's servingIndicator value: HOME or AWAY, the same side
 * names the scoreboard uses elsewhere. Without a servingIndicator node nobody is reported serving.
 */
public class ServeState {

    private static final String HOME = "HOME";
    private static final String AWAY = "AWAY";

    private final String mSide;

    public ServeState() {
        mSide = "";
    }

    /**
     * The node is the servingIndicator value itself, cast to ValueNode like the other scoreboard
     * values.
     */
    public ServeState(TreeNode node) {
        mSide = ((ValueNode) node).asText();
    }

    /**
     * True when the scoreboard reports a serving side.
     */
    public boolean isAvailable() {
        return isHomeServing() || isAwayServing();
    }

    public boolean isHomeServing() {
        return HOME.equalsIgnoreCase(mSide);
    }

    public boolean isAwayServing() {
        return AWAY.equalsIgnoreCase(mSide);
    }
}

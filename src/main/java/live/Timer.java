package live;

import com.fasterxml.jackson.core.TreeNode;

import java.util.Date;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.OddsFormatter;

/**
 * A scoreboard's match timer: the clock in seconds as it stood at the timestamp, whether it is
 * running, and whether it counts up or down.
 */
public class Timer {
    private final Date timestamp;
    private final int value;
    private final boolean running;
    private final boolean countUp;

    /**
     * An unreadable timestamp is null; an unreadable value is 0.
     */
    public Timer(TreeNode node) {
        timestamp = OddsFormatter.parseDate(JsonStreamParser.getString(node, "timestamp", null));
        int seconds;
        try {
            seconds = Integer.parseInt(JsonStreamParser.getString(node, "value", "0"));
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        value = seconds;
        running = JsonStreamParser.getBoolean(node, "running", false);
        countUp = JsonStreamParser.getBoolean(node, "countUp", true);
    }

    public Date getTimestamp() {
        return timestamp;
    }

    /**
     * The clock in seconds at the timestamp.
     */
    public int getValue() {
        return value;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isCountUp() {
        return countUp;
    }
}

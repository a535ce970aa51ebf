package scorerows;

import velnedex.corp.velderio.core.bean.Event;

/**
 * Final rows of an innings scoreboard: the total runs of each side, home first, with no header
 * above them; the same rows as a finished games scoreboard.
 */
public class PreGameGameOverRows extends SetGameOverRows {

    public PreGameGameOverRows(Event event) {
        super(event);
    }
}

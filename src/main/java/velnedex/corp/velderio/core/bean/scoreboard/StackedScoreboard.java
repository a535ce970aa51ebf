/*
 * Counter scoreboard whose pre-game label is the started label, a space, then the parent's score
 * HTML in bold after a non-breaking space.
 */
package velnedex.corp.velderio.core.bean.scoreboard;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.SportType;

public class StackedScoreboard extends CounterScoreboard {

    public StackedScoreboard(SportType sportType, com.fasterxml.jackson.core.TreeNode parser) throws Exception {
        super(sportType, parser);
    }

    @Override
    public String getPreGameLabel(ClientContext clientContext, Event event) {
        String startedLabel = getStartedLabel(clientContext, event);
        String html = getScoreHtml(clientContext, event);

        // Output is started + " <b>&nbsp;" + html + "</b>"; a null started label would make concat
        // throw.
        return startedLabel
                .concat(" ")
                .concat("<b>")
                .concat("&nbsp;")
                .concat(html)
                .concat("</b>");
    }

}

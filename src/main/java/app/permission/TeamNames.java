/*
 * Builds display strings from an Event: names with null parts become empty text, and the start
 * time is formatted through OddsFormatter.
 */
package app.permission;

import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;

public class TeamNames {
    public static String getPrimaryName(Event evt) {
        if (evt.getNames() == null) {
            return "";
        }
        String primaryName = evt.getNames().getPrimary();
        if (primaryName == null) {
            return "";
        }
        return primaryName;
    }

    public static String getFullName(Event evt) {
        String primaryName = getPrimaryName(evt);
        if (evt.getNames() != null) {
            String secondaryName = evt.getNames().getSecondary();
            if (!StringUtils.isEmpty(secondaryName)) {
                // The secondary name is joined after one space, so primary "A" and secondary "B"
                // give "A B". A missing primary yields " B".
                primaryName += ' ' + secondaryName;
            }
        }
        return primaryName;
    }

    /**
     * The race's start hour in the UI time format.
     */
    public static String formatRaceHourName(Event evt) {
        return OddsFormatter.formatTime(evt.getStartTime());
    }
}

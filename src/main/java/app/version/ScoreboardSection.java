/*
 * Contract for scoreboard sections: bind once to a view, then update per event.
 */
package app.version;

import android.view.View;

import velnedex.corp.velderio.core.bean.Event;

public interface ScoreboardSection {
    boolean update(Event event, boolean showHeader, boolean animate);

    void bind(View view);
}

package app.scoreboard;

import android.view.View;

import velnedex.corp.velderio.core.bean.Event;

/**
 * Binds an event to one kind of single-event scoreboard.
 */
public interface ScoreboardBinder {

    enum Type {
        DEFAULT,
        FOOTBALL,
        BIG_FISH
    }

    enum BindingMode {
        DEFAULT
    }

    Type getType();

    void bind(Event event);

    /**
     * The listener of the scoreboard's info (event switcher) control.
     */
    void setInfoClickListener(View.OnClickListener listener);
}

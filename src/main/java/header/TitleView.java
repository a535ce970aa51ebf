package header;

import android.content.Context;

import androidx.annotation.NonNull;

import velnedex.corp.velderio.core.bean.Event;

/**
 * A header title that shows an event. Its children are built by initViews, which runs from the
 * constructor.
 */
public abstract class TitleView extends HeaderContainer {

    public TitleView(Context context) {
        super(context);
        initViews(context);
    }

    /**
     * Builds the children; subclasses add theirs after calling this.
     */
    public void initViews(@NonNull Context context) {
        removeAllViews();
    }

    public abstract void setEvent(Event event);
}

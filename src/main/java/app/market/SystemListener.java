package app.market;


/**
 * System string callback that EventBus fans out to the trackers registered for it.
 */
public interface SystemListener {

    void onSystemString(String value);
}

package app.market;


/**
 * Slider game text callbacks that EventBus fans out to the trackers registered for them.
 */
public interface SliderGameListener {

    void onTextChanged(String text);

    void onSliderStringChanged(String text);

    void onSliderTextChanged(String text);

    default void onSliderGameOpened(String gameType) {
    }

    default void onSliderGameLoaded(String gameType) {
    }

    default void onSliderGameClosed(String gameType) {
    }
}

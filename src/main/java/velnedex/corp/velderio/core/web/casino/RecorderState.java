package velnedex.corp.velderio.core.web.casino;

/**
 * How the squads page's close button behaves: it closes at once, or it prompts first.
 */
public enum RecorderState {
    CLOSE,
    PROMPT;

    /**
     * Matches the type sent by the page by name, ignoring case; an unknown type gives CLOSE.
     */
    public static RecorderState fromString(String type) {
        for (RecorderState state : values()) {
            if (state.name().equalsIgnoreCase(type)) {
                return state;
            }
        }
        return CLOSE;
    }
}

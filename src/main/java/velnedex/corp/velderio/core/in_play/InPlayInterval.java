package velnedex.corp.velderio.core.in_play;

/**
 * How far ahead the in-play list looks, in minutes. The settings store the minutes, and the
 * server keys its in-play counts by them; IN_PLAY_ONLY (0) means events already running.
 */
public enum InPlayInterval {
    HOUR4(240),
    HOUR2(120),
    MINUTE30(30),
    IN_PLAY_ONLY(0);

    public static final InPlayInterval DEFAULT = HOUR4;

    public final long minutes;

    InPlayInterval(long minutes) {
        this.minutes = minutes;
    }

    /**
     * The interval stored as these minutes; DEFAULT when none matches.
     */
    public static InPlayInterval fromTime(long minutes) {
        for (InPlayInterval interval : values()) {
            if (interval.minutes == minutes) {
                return interval;
            }
        }
        return DEFAULT;
    }
}

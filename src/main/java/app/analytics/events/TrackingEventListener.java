/*
 * Declares one callback that receives two Strings and a TrackingStatus.
 */
package app.analytics.events;

public interface TrackingEventListener {
    public void onTrackingEvent(String s, String s1, TrackingStatus trackingstatus);

    public static enum TrackingStatus {
            STARTED("started"),
            COMPLETED("completed"),
            ERROR("error");

            /**
             * Set once by the constructor. For example, STARTED.trackName is "started", while
             * STARTED.name() stays "STARTED".
             */
            public final String trackName;

            private TrackingStatus(String s) {
                this.trackName = s;
            }
        };
}

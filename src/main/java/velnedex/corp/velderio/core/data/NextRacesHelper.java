package velnedex.corp.velderio.core.data;

/**
 * Holds only static members; final so it cannot be subclassed.
 */
public final class NextRacesHelper {

    /**
     * Default of RaceListener.onLoadingChanged, which implementors forward to: the races lists
     * keep no loading state of their own, so the flag changes nothing here.
     */
    public static void applyFlag(NextRacesListItem.RaceListener listener, boolean isLoading) {
    }
}

package velnedex.corp.velderio.core.data;

/**
 * Holds only static members; final so it cannot be subclassed.
 */
public final class NextRacesHelper {

    public static void applyFlag(NextRacesListItem.NextRacesItemType type, boolean horses) {
    }
}

package velnedex.corp.velderio.client;

/** Plurals resource ids, each field holding the R value of the same name. */
public final class PluralsRes {
    public static int winningsBoostOffers = R.plurals.winningsBoostOffers;
}

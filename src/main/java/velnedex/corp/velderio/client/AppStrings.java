package velnedex.corp.velderio.client;

/** String resource ids, each field holding the R value of the same name. */
public final class AppStrings {
    public static int sessionId = R.string.sessionId;
}

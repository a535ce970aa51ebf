package velnedex.corp.velderio.client;

public final class ResourceIds {
    /**
     * Not final, so these values can be reassigned at runtime.
     */
    public static int resourceIdFirst = 2130771997;
    public static int resourceIdSecond = 2130771998;
}

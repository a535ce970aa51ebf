package velnedex.corp.velderio.client;

/**
 * XML resources read through a field.
 */
public final class XmlResources {
    public static int fileProviderPaths = XmlIds.ID_7F170002;
}

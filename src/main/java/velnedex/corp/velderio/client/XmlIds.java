package velnedex.corp.velderio.client;

// Resource ids, each constant named after its hexadecimal id.
public final class XmlIds {
    public static int ID_7F170002 = 2132213762;
    /**
     * LocaleController reads its list of supported languages from this resource.
     */
    public static int ID_7F170005 = 2132213765;
}

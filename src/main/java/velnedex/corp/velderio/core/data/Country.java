/*
 * Maps country, region and friendly-match codes to enum constants, and fromId is the reverse
 * lookup from a code string. A static initializer walks the constants in declaration order into a
 * HashMap keyed by id and wraps it read-only, so each lookup is one map get. Codes are not unique,
 * and several countries have a second constant for another code. One country can therefore resolve
 * to different constants depending on the code received. getAll returns a hand-written array kept
 * separately from the declarations.
 */
package velnedex.corp.velderio.core.data;

import java.util.Collections;

import java.util.HashMap;
import java.util.Map;

public enum Country {

    Albania("ALB"),
    Algeria("DZA"),
    AmericanSamoa("ASM"),
    Andorra("ANG"),
    Angola("AGO"),
    AntiguaandBarbuda("ATG"),
    Argentina("ARG"),
    Armenia("ARM"),
    Aruba("ABW"),
    Australia("AUS"),
    Austria("AUT"),
    Azerbaijan("AZE"),
    Bahamas("BHS"),
    Bahrain("BHR"),
    Bangladesh("BGD"),
    Barbados("BRB"),
    Belarus("BLR"),
    Belgium("BEL"),
    Belize("BLZ"),
    Benin("BEN"),
    Bermuda("BMU"),
    Bhutan("BTN"),
    Bolivia("BOL"),
    BosniaandHerzegovina("BIH"),
    Botswana("BWA"),
    Brazil("BRA"),
    BritishVirginIslands("VGB"),
    Brunei("BRN"),
    Bulgaria("BGR"),
    Burundi("BDI"),
    BurkinaFaso("BFA"),
    Cambodia("KHM"),
    Cameroon("CMR"),
    Canada("CAN"),
    CapeVerde("CPV"),
    CaymanIslands("CYM"),
    Chile("CHL"),
    China("CHN"),
    Colombia("COL"),
    CookIslands("COK"),
    CostaRica("CRI"),
    Croatia("HRV"),
    Cuba("CUB"),
    Curacao("CUW"),
    Cyprus("CYP"),
    CzechRepublic("CZE"),
    Denmark("DNK"),
    Djibouti("DJI"),
    DominicanRepublic("DOM"),
    Ecuador("ECU"),
    Egypt("EGY"),
    ElSalvador("SLV"),
    England("ENG"),
    Estonia("EST"),
    Ethiopia("ETH"),
    FaroeIslands("FRO"),
    Fiji("FJI"),
    Finland("FIN"),
    France("FRA"),
    Gabon("GAB"),
    Gambia("GMB"),
    Georgia("GEO"),
    Germany("DEU"),
    Ghana("GHA"),
    Gibraltar("GIB"),
    Greece("GRC"),
    Grenada("GRD"),
    Guadalupe("GLP"),
    Guam("GUM"),
    Guatemala("GTM"),
    Guyana("GUY"),
    Haiti("HTI"),
    Honduras("HND"),
    HongKong("HKG"),
    Hungary("HUN"),
    Iceland("ISL"),
    India("IND"),
    Indonesia("IDN"),
    Iran("IRN"),
    Iraq("IRQ"),
    Israel("ISR"),
    Italy("ITA"),
    Jamaica("JAM"),
    Japan("JPN"),
    Jordan("JOR"),
    Kazakhstan("KAZ"),
    Kosovo("XKX"),
    Kenya("KEN"),
    Kuwait("KWT"),
    Kyrgyzstan("KGZ"),
    Laos("LAO"),
    Latvia("LVA"),
    Lebanon("LBN"),
    Lesotho("LSO"),
    Liberia("LBR"),
    Libya("LBY"),
    Liechtenstein("LIE"),
    Lithuania("LTU"),
    Luxembourg("LUX"),
    Macau("MAC"),
    Macedonia("MKD"),
    Malawi("MWI"),
    Malaysia("MYS"),
    Malta("MLT"),
    Martinique("MTQ"),
    Mauritania("MRT"),
    Mauritius("MUS"),
    Mexico("MEX"),
    Moldova("MDA"),
    Monaco("MCO"),
    Mongolia("MNG"),
    Montenegro("MNE"),
    Morocco("MAR"),
    Mozambique("MOZ"),
    Myanmar("MMR"),
    Namibia("NAM"),
    Nepal("NPL"),
    Netherlands("NLD"),
    NewCaledonia("NCL"),
    NewZealand("NZL"),
    Nicaragua("NIC"),
    Nigeria("NIG"),
    NorthernIreland("NIR"),
    Norway("NOR"),
    Oman("OMN"),
    Pakistan("PAK"),
    Palestine("PSE"),
    Panama("PAN"),
    PapuaNewGuinea("PNG"),
    Paraguay("PRY"),
    Peru("PER"),
    Philippines("PHL"),
    Poland("POL"),
    Portugal("PRT"),
    PuertoRico("PRI"),
    Qatar("QAT"),
    RepublicoftheCongo("COG"),
    RepublicofIreland("IRL"),
    Romania("ROU"),
    Russia("RUS"),
    Rwanda("RWA"),
    Samoa("WSM"),
    SanMarino("SMR"),
    SaudiArabia("SAU"),
    Scotland("SCO"),
    Senegal("SEN"),
    Serbia("SRB"),
    Seychelles("SYC"),
    SierraLeone("SLE"),
    Singapore("SGP"),
    Slovakia("SVK"),
    Slovenia("SVN"),
    SouthAfrica("ZAF"),
    SouthKorea("KOR"),
    Spain("ESP"),
    SriLanka("LKA"),
    Sudan("SDN"),
    Suriname("SUR"),
    Swaziland("SWZ"),
    Sweden("SWE"),
    Switzerland("CHE"),
    Syria("SYR"),
    Tahiti("PYF"),
    Taiwan("TWN"),
    Tajikistan("TJK"),
    Tanzania("TZA"),
    Thailand("THA"),
    Togo("TGO"),
    TrinidadandTobago("TTO"),
    Tunisia("TUN"),
    Turkey("TUR"),
    Turkmenistan("TKM"),
    TurcsandCaicos("TCA"),
    Tuvalu("TUV"),
    Uganda("UGA"),
    Ukraine("UKR"),
    UnitedArabEmirates("ARE"),
    Uruguay("URY"),
    UnitedStates("USA"),
    Uzbekistan("UZB"),
    Venezuela("VEN"),
    Vietnam("VNM"),
    Wales("WAL"),
    World("WOR"),
    Yemen("YEM"),
    Zambia("ZMB"),
    Zimbabwe("ZWE"),
    /**
     * Shares "MMR" with Myanmar; because Burma is declared later, fromId("MMR") returns Burma, so
     * lookup never produces Myanmar.
     */
    Burma("MMR"),
    UnitedKingdom("GBR"),
    SaintKittsAndNevis("KNA"),

    // Regions and friendly matches, not real countries.
    Africa("AFRICA"),
    /**
     * Region codes are not all three letters: "ASIA" and "NORTHAMERICA" go through the same map as
     * "EUR".
     */
    Asia("ASIA"),
    Europe("EUR"),
    NorthAmerica("NORTHAMERICA"),
    SouthAmerica("SOUTHAMERICA"),
    Friendly("FRIENDLY"),
    SolomonIslands("SLB"),
    Mali("MLI"),
    Dominica("DMA"),


    /* Alternative ids for countries already listed above */
    Albania1("ALA"),
    Algeria1("DLG"),
    Andorra1("AND"),
    Croatia1("CRO"),
    Denmark1("DEN"),
    /**
     * A separate constant from Germany: fromId("GER") yields Germany1 while fromId("DEU") yields
     * Germany, so code that compares against Germany alone misses the "GER" form.
     */
    Germany1("GER"),
    Greece1("GRE"),
    Netherlands1("NED"),
    Nigeria1("NGA"),
    Paraguay1("PAR"),
    Portugal1("POR"),
    RepublicofIreland1("IRE"),
    SouthAfrica1("RSA"),
    /**
     * Duplicates SouthKorea's "KOR"; as the later declaration it replaces SouthKorea in the map,
     * so fromId("KOR") returns SouthKorea1.
     */
    SouthKorea1("KOR"),
    Switzerland1("SUI"),
    /**
     * Switzerland now has three constants, one each for "CHE", "SUI" and "SWI".
     */
    Switzerland2("SWI"),
    UnitedArabEmirates1("UAE"),
    Uruguay1("URU"),
    World1("INT"),


    IvoryCoast("CIV"),
    /**
     * The only constant with a null id; HashMap allows a null key, so fromId(null) returns
     * Unknown. A non-null code with no match returns null rather than Unknown.
     */
    Unknown(null);

    /**
     * Set once per constant and used as the key in countriesMap.
     */
    public final String id;

    /**
     * Enum constructors are implicitly private; id is fixed when each constant is created.
     */
    Country(final String id) {
        this.id = id;
    }

    /**
     * Allocates a new array on every call, so callers may change it without affecting others. The
     * list is written out by hand, so a new constant shows up here only if it is added to this
     * list as well.
     */
    public static Country[] getAll() {
        return new Country[]{Albania, Algeria, AmericanSamoa, Andorra, Angola, AntiguaandBarbuda, Argentina, Armenia, Aruba, Australia, Austria, Azerbaijan,
                Bahamas, Bahrain, Bangladesh, Barbados, Belarus, Belgium, Belize, Benin, Bermuda, Bhutan, Bolivia, BosniaandHerzegovina, Botswana, Brazil, BritishVirginIslands, Brunei, Bulgaria, Burundi,
                BurkinaFaso, Cambodia, Cameroon, Canada, CapeVerde, CaymanIslands, Chile, China, Colombia, CookIslands, CostaRica, Croatia, Cuba,
                Curacao, Cyprus, CzechRepublic, Denmark, Djibouti, DominicanRepublic, Ecuador, Egypt, ElSalvador, England, Estonia, Ethiopia, FaroeIslands, Fiji, Finland, France, Gabon, Gambia, Georgia, Germany, Ghana,
                Gibraltar, Greece, Grenada, Guadalupe, Guam, Guatemala, Guyana, Haiti, Honduras, HongKong, Hungary, Iceland, India, Indonesia, Iran, Iraq, Israel, Italy, Jamaica, Japan, Jordan,
                Kazakhstan, Kosovo, Kenya, Kuwait, Kyrgyzstan,
                Laos, Latvia, Lebanon, Lesotho, Liberia, Libya, Liechtenstein, Lithuania, Luxembourg, Macau, Macedonia, Malawi, Malaysia, Malta, Martinique, Mauritania, Mauritius, Mexico, Moldova, Monaco, Mongolia, Montenegro, Morocco, Mozambique,
                Myanmar, Namibia, Nepal,
                Netherlands, NewCaledonia, NewZealand, Nicaragua, Nigeria, NorthernIreland, Norway, Oman,
                Pakistan, Palestine, Panama, PapuaNewGuinea, Paraguay, Peru, Philippines, Poland, Portugal, PuertoRico,
                Qatar, RepublicoftheCongo, RepublicofIreland, Romania, Russia, Rwanda,
                Samoa, SanMarino, SaudiArabia, Scotland, Senegal, Serbia, Seychelles, SierraLeone, Singapore, Slovakia, Slovenia, SouthAfrica, SouthKorea, Spain, SriLanka, Sudan, Suriname, Swaziland, Sweden, Switzerland, Syria,
                Tahiti, Taiwan, Tajikistan, Tanzania, Thailand, Togo, TrinidadandTobago, Tunisia, Turkey, Turkmenistan, TurcsandCaicos, Tuvalu,
                Uganda, Ukraine, UnitedArabEmirates, Uruguay, UnitedStates, Uzbekistan,
                Venezuela, Vietnam,
                Wales, World, Yemen,
                Zambia, Zimbabwe, Burma, UnitedKingdom, SaintKittsAndNevis, Africa, Asia, Europe, NorthAmerica, SouthAmerica, Friendly,
                SolomonIslands, Mali, Dominica,

                Albania1, Algeria1, Andorra1, Croatia1, Denmark1, Germany1,
                Greece1, Netherlands1, Nigeria1, Paraguay1, Portugal1, RepublicofIreland1, SouthAfrica1,
                SouthKorea1, Switzerland1, Switzerland2, UnitedArabEmirates1, Uruguay1, World1, IvoryCoast, Unknown};
    }

    /**
     * Filled by the static block below; enum constants are constructed before that block runs, so
     * values() is complete there.
     */
    private static final Map<String, Country> countriesMap;

    static {
        Map<String, Country> map = new HashMap<>();
        for (Country c : Country.values()) {
            // put replaces an existing entry, so for a repeated id the last-declared constant
            // wins.
            map.put(c.id, c);
        }
        // The read-only view blocks put and remove through the map, and the HashMap itself is not
        // referenced anywhere else.
        countriesMap = Collections.unmodifiableMap(map);
    }

    /**
     * Exact, case-sensitive match: fromId("GER") gives Germany1, but fromId("ger") gives null.
     */
    public static Country fromId(final String id) {
        return countriesMap.get(id);
    }


}

/*
 * Lists the sports the app knows, each with a sport id and one or more comma-separated category
 * ids, and translates between those ids and constants. The static block builds lookup maps for
 * both kinds of id once, at class initialisation; category keys carry the prefix 'SBTC1_'. The
 * from-lookups never return null: null or unmatched input yields UNKNOWN. The other methods
 * classify a sport through fixed sets or switches, covering the date picker, outright-only
 * listing, races, team sports and virtual events.
 */
package velnedex.corp.velderio.core.data;

import java.util.Collections;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public enum SportType {
    UNKNOWN("0", "0"),
    AMERICAN_FOOTBALL("1", "3"),
    BASEBALL("2", "7"),
    BASKETBALL("3", "2,298"),
    BOXING("4", "20"),
    CRICKET("5", "59"),
    DARTS("6", "15"),
    GOLF("7", "12"),
    HOCKEY("8", "8"),
    MOTOR_SPORTS("9", "14"),
    POLITICS("10", "152"),
    RUGBY_LEAGUE("11", "11"),
    RUGBY_UNION("12", "35"),
    SNOOKER("13", "13"),
    SOCCER("14", "1"),
    TENNIS("15", "6"),
    UFC_MMA("16", "43"),
    VOLLEYBALL("17", "19"),
    DOG_RACES("18", "66"),
    VIRTUAL_GREYHOUNDS("19", "-4"),
    VIRTUAL_HORSE_RACING("20", "-5"),
    BADMINTON("21", "34"),
    CYCLING("22", "16"),
    HANDBALL("23", "10"),
    HORSE_RACING("24", "61,247"),
    VIRTUAL_FOOTBALL("25", "-1"),
    BEACH_VOLLEYBALL("26", "32"),
    FIELD_HOCKEY("27", "23"),
    FLOORBALL("28", "24"),
    FUTSAL("29", "25"),
    GAELIC_FOOTBALL("30", "67"),
    LACROSSE("31", "245"),
    NETBALL("32", "63"),
    VIRTUAL_TENNIS("33", "-2"),
    VIRTUAL_BASKETBALL("34", "-3"),
    TABLE_TENNIS("35", "26"),
    WATER_POLO("36", "31"),
    AUSSIE_RULES("37", "41"),
    E_SPORTS("38", "64"),
    SPECIALS("39", "9"),
    SPEEDWAY("40", "18"),
    BOWLS("41", "27"),
    BEACH_SOCCER("42", "33"),
    TROTTING("43", "36"),
    CURLING("44", "37"),
    SURFING("45", "60"),
    CHESS("46", "65"),
    GAELIC_HURLING("47", "68"),
    ENHANCED_ODDS("48", "79"),
    SUPER_ODDS("49", "81"),
    WINTER_SPORTS("50", "28"),
    RACKETLON("51", "71"),
    WINTER_OLYMPIC("52", "42"),
    WRESTLING("53", "51"),
    VIRTUAL_SPORTS("55", "100"),
    PESAPALLO("56", "76"),
    SUMO_WRESTLING("57", "77"),
    BANDY("58", "39"),
    VB_SPECIALS("59", "138"),
    ATHLETICS("60", "21"),
    KABADDI("61", "136"),
    MUAY_THAI("62", "82"),
    SAILING("63", "30"),
    ROWING("64", "47"),
    ARCHERY("65", "52"),
    GYMNASTICS("66", "46"),
    KARATE("67", "263"),
    CANOEING("68", "49"),
    DIVING("69", "53"),
    EQUESTRIAN("70", "54"),
    FENCING("71", "55"),
    JUDO("72", "50"),
    SWIMMING("73", "45"),
    MODERN_PENTATHLON("74", "56"),
    SKATEBOARDING("75", "264"),
    SHOOTING("78", "44"),
    SPORT_CLIMBING("79", "265"),
    TRIATHLON("81", "48"),
    TAEKWONDO("82", "57"),
    WEIGHTLIFTING("84", "58"),
    OLYMPIC_GAMES("85", "85"),
    SOFTBALL("86", "270"),
    PADEL_TENNIS("87", "248"),
    POOL("88", "287"),
    ACADEMY_AWARDS("89", "291"),
    FORMULA1("90", "90");

    /**
     * Prefix on every catIdsMap key and on getCategoryKey's result; the constants store their
     * category ids without it.
     */
    private static final String CAT_ID_PREFIX = "SBTC1_";
    private static final Set<SportType> datePicker2WaySports;
    private static final Set<SportType> datePicker3WaySports;
    /**
     * Keyed by prefixed category id. It is built as a LinkedHashMap, so it keeps declaration
     * order, which getCategoryId depends on.
     */
    private static final Map<String, SportType> catIdsMap;
    /**
     * Keyed by sportId; if two constants shared an id, the later constant would replace the
     * earlier.
     */
    private static final Map<String, SportType> sportIdsMap;
    private static final Set<SportType> sportsWith6Selections;
    public final String sportId;
    /**
     * One raw id, or several joined by commas, e.g. '2,298' for BASKETBALL.
     */
    public final String categoryId;

    static {
        Map<String, SportType> tmpSportIdsMap = new HashMap<>();
        // Insertion order follows declaration order, so BASKETBALL's '2' is entered before its
        // '298'.
        Map<String, SportType> tmpCatIdsMap = new LinkedHashMap<>();

        for (SportType sportType : SportType.values()) {
            tmpSportIdsMap.put(sportType.sportId, sportType);
            // A sport may own several comma-separated category ids; each one maps back to it.
            if (sportType.categoryId.contains(",")) {
                for (String s : sportType.categoryId.split(",")) {
                    tmpCatIdsMap.put(CAT_ID_PREFIX + s, sportType);
                }
            } else {
                tmpCatIdsMap.put(CAT_ID_PREFIX + sportType.categoryId, sportType);
            }
        }

        // Wrapped read-only before assignment, so the shared maps cannot change after class
        // initialisation.
        sportIdsMap = Collections.unmodifiableMap(tmpSportIdsMap);
        catIdsMap = Collections.unmodifiableMap(tmpCatIdsMap);

        datePicker3WaySports = Collections.unmodifiableSet(EnumSet.of(CRICKET, HOCKEY, RUGBY_LEAGUE, RUGBY_UNION, SOCCER, HANDBALL, FIELD_HOCKEY, FLOORBALL, FUTSAL, GAELIC_FOOTBALL, NETBALL, WATER_POLO, AUSSIE_RULES, BEACH_SOCCER, GAELIC_HURLING, PESAPALLO, KABADDI, SOFTBALL));
        datePicker2WaySports = Collections.unmodifiableSet(EnumSet.of(AMERICAN_FOOTBALL, BASEBALL, BASKETBALL, BOXING, DARTS, SNOOKER, TENNIS, UFC_MMA, VOLLEYBALL, BADMINTON, BEACH_VOLLEYBALL, TABLE_TENNIS, E_SPORTS, BOWLS, CURLING, CHESS, RACKETLON, WRESTLING, SUMO_WRESTLING, BANDY, MUAY_THAI, KARATE, FENCING, JUDO, TAEKWONDO));

        // Read by both hasSixSelections and isTeamSport.
        sportsWith6Selections = Collections.unmodifiableSet(EnumSet.of(AMERICAN_FOOTBALL, BASKETBALL, BASEBALL));
    }

    SportType(String sportId, String categoryId) {
        this.sportId = sportId;
        this.categoryId = categoryId;
    }

    /**
     * Builds a new array on each call, so a caller may modify it without affecting others.
     */
    public static SportType[] getAllSports() {
        return new SportType[]{UNKNOWN, AMERICAN_FOOTBALL, BASEBALL, BASKETBALL, BOXING, CRICKET, DARTS, GOLF, HOCKEY, MOTOR_SPORTS, POLITICS, RUGBY_LEAGUE, RUGBY_UNION, SNOOKER, SOCCER, TENNIS, UFC_MMA, VOLLEYBALL, DOG_RACES, VIRTUAL_GREYHOUNDS, VIRTUAL_HORSE_RACING, BADMINTON, CYCLING, HANDBALL, HORSE_RACING, VIRTUAL_FOOTBALL, BEACH_VOLLEYBALL, FIELD_HOCKEY, FLOORBALL, FUTSAL, GAELIC_FOOTBALL, LACROSSE, NETBALL, VIRTUAL_TENNIS, VIRTUAL_BASKETBALL, TABLE_TENNIS, WATER_POLO, AUSSIE_RULES, E_SPORTS, SPECIALS, SPEEDWAY, BOWLS, BEACH_SOCCER, TROTTING, CURLING, SURFING, CHESS, GAELIC_HURLING, ENHANCED_ODDS, SUPER_ODDS, WINTER_SPORTS, RACKETLON, WINTER_OLYMPIC, WRESTLING, VIRTUAL_SPORTS, PESAPALLO, SUMO_WRESTLING, BANDY, VB_SPECIALS, ATHLETICS, KABADDI, MUAY_THAI, SAILING, ROWING, ARCHERY, GYMNASTICS, KARATE, CANOEING, DIVING, EQUESTRIAN, FENCING, JUDO, SWIMMING, MODERN_PENTATHLON, SKATEBOARDING, SHOOTING, SPORT_CLIMBING, TRIATHLON, TAEKWONDO, WEIGHTLIFTING, OLYMPIC_GAMES, SOFTBALL, PADEL_TENNIS, POOL, ACADEMY_AWARDS, FORMULA1};
    }

    /**
     * Reverse lookup by linear scan, returning the first prefixed key mapped to the sport, so a
     * sport with several ids yields its first: BASKETBALL gives 'SBTC1_2' and HORSE_RACING gives
     * 'SBTC1_61'. UNKNOWN is excluded up front and gives null, even though 'SBTC1_0' is in the
     * map.
     */
    public static String getCategoryId(SportType sportType) {
        if (sportType == UNKNOWN) {
            return null;
        }
        for (java.util.Map.Entry<String, SportType> entry : catIdsMap.entrySet()) {
            if (entry.getValue() == sportType) {
                return entry.getKey();
            }
        }
        return null;
    }

    public static SportType fromCategoryId(String categoryId) {
        // 'GWC1_1' lies outside the prefix scheme and is checked first; equals on the literal is
        // safe with a null argument.
        if ("GWC1_1".equals(categoryId)) {
            return VIRTUAL_SPORTS;
        }
        if (categoryId == null) {
            return UNKNOWN;
        }
        // Expects the prefixed key: 'SBTC1_298' gives BASKETBALL, but a bare '298' gives UNKNOWN.
        SportType sportType = catIdsMap.get(categoryId);
        if (sportType != null) {
            return sportType;
        }
        return UNKNOWN;
    }

    public static SportType fromSportId(String sportId) {
        // Exact string match: '14' gives SOCCER, while '014' or ' 14' gives UNKNOWN.
        if (sportId == null) {
            return UNKNOWN;
        }
        SportType sportType = sportIdsMap.get(sportId);
        if (sportType != null) {
            return sportType;
        }
        return UNKNOWN;
    }

    /**
     * Case-sensitive scan of constant names. Unlike valueOf, it never throws: null, 'soccer' or
     * any other unmatched name returns UNKNOWN.
     */
    public static SportType fromName(String name) {
        for (SportType sportType : values()) {
            if (sportType.name().equals(name)) {
                return sportType;
            }
        }
        return UNKNOWN;
    }

    /**
     * Always the prefixed first category id: HORSE_RACING ('61,247') gives 'SBTC1_61'. For every
     * constant but UNKNOWN this equals getCategoryId's result; UNKNOWN gives 'SBTC1_0' here but
     * null there.
     */
    public String getCategoryKey() {
        String id = this.categoryId;
        if (id.contains(",")) {
            id = id.split(",")[0];
        }
        return CAT_ID_PREFIX + id;
    }

    public boolean isThreeWayDatePicker() {
        // Any sport outside the fixed three-way set, UNKNOWN included, gives false.
        return datePicker3WaySports.contains(this);
    }

    public boolean isOutrightOnly() {
        // True for a fixed group of fifteen constants; every other constant, including any new
        // one, falls to the default false.
        switch (this) {
            case GOLF:
            case MOTOR_SPORTS:
            case FORMULA1:
            case POLITICS:
            case CYCLING:
            case SPECIALS:
            case SPEEDWAY:
            case TROTTING:
            case SURFING:
            case WINTER_SPORTS:
            case WINTER_OLYMPIC:
            case VB_SPECIALS:
            case ATHLETICS:
            case SAILING:
            case ROWING:
                return true;
            default:
                return false;
        }
    }

    public boolean isRace() {
        // Only the two real race types; the virtual horse and greyhound constants give false here,
        // although isVirtual marks them.
        return this == HORSE_RACING || this == DOG_RACES;
    }

    /**
     * Sports whose markets the push feed versions: a market update for them carries the event's
     * version, and a reloaded coupon resets its markets' versions.
     */
    public boolean isVersioned() {
        return isRace();
    }

    /**
     * Horse races, whose runners carry jockey silks.
     */
    public boolean hasSilks() {
        return this == HORSE_RACING || this == VIRTUAL_HORSE_RACING;
    }

    /**
     * Sports played by teams: the three-way ones and the American team sports.
     */
    public boolean isTeamSport() {
        return datePicker3WaySports.contains(this) || sportsWith6Selections.contains(this);
    }

    /**
     * Virtual sports play their own video, so an event row offers no stream or match tracker.
     */
    public boolean isMediaDisabled() {
        return isVirtual();
    }

    public boolean hasSixSelections() {
        // Only AMERICAN_FOOTBALL, BASKETBALL and BASEBALL; isTeamSport reads the same set, so each
        // of the three also counts as a team sport.
        return sportsWith6Selections.contains(this);
    }

    public boolean isVirtual() {
        // Six constants, including VIRTUAL_SPORTS, which fromCategoryId also returns for 'GWC1_1';
        // isMediaDisabled follows this result.
        switch (this) {
            case VIRTUAL_HORSE_RACING:
            case VIRTUAL_GREYHOUNDS:
            case VIRTUAL_FOOTBALL:
            case VIRTUAL_TENNIS:
            case VIRTUAL_BASKETBALL:
            case VIRTUAL_SPORTS:
                return true;
            default:
                return false;
        }
    }
}

/*
 * Maps each bet kind to a fixed integer code, with NONE as the fallback for codes that match no
 * constant.
 */
package velnedex.corp.velderio.core.data.user;

public enum BetType {

    NONE(-1),

    REGULAR(1),

    REGULAR_VIRTUAL(14),

    COMBO(2),

    COMBO_VIRTUAL(16),

    FORECAST(11),

    FORECAST_VIRTUAL(18),

    TRICAST(12),

    TRICAST_VIRTUAL(19),

    YOUR_BET(999),

    QA(7);

    private final int value;

    BetType(int value) {

        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear scan over all constants; for example 14 gives REGULAR_VIRTUAL while 3 gives NONE.
     */
    public static BetType fromValue(int value) {

        for (BetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }

    /**
     * Returns a new array on each call, listing the constants in declaration order.
     */
    public static BetType[] getAll() {
        return new BetType[]{NONE, REGULAR, REGULAR_VIRTUAL, COMBO, COMBO_VIRTUAL, FORECAST, FORECAST_VIRTUAL, TRICAST, TRICAST_VIRTUAL, YOUR_BET, QA};
    }
}

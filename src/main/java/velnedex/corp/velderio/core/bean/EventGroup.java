/*
 * Event group whose base class reads the JSON stream, with this subclass supplying the type enum.
 * A raw type string is matched case-insensitively against each constant's JSON value, and both the
 * default type and any unmatched string resolve to OTHER.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;

import java.io.IOException;

public class EventGroup extends BaseItem<EventGroup.EventGroupType> {
    public enum EventGroupType {
        SINGLE("SINGLE_OUTRIGHT"),
        MULTIPLE("MULTIPLE_OUTRIGHTS"),
        H2H("ORIGINAL_EVENTS"),

        /* MULTIPLE_WO_KICK_OFF and H2H_WO_KICK_OFF group types have no kick-off time */
        MULTIPLE_WO_KICK_OFF("MULTIPLE_OUTRIGHTS_WO_KICK_OFF_TIME"),
        H2H_WO_KICK_OFF("MULTIPLE_H2H_WO_KICK_OFF_TIME"),
        /**
         * OTHER's empty JSON value matches only an empty string, but OTHER is also the fallback
         * for every unknown value.
         */
        OTHER("");

        private final String jsonField;

        EventGroupType(String jsonField) {
            this.jsonField = jsonField;
        }

        public static EventGroupType[] allTypes() {
            return new EventGroupType[] {SINGLE, MULTIPLE, H2H, MULTIPLE_WO_KICK_OFF, H2H_WO_KICK_OFF, OTHER};
        }

        /**
         * Scans the constants in declaration order and returns the first case-insensitive match,
         * e.g. "multiple_outrights" gives MULTIPLE. A null value never matches, because
         * equalsIgnoreCase returns false for null, so null also gives OTHER.
         */
        public static EventGroupType fromJsonValue(String value) {
            for (EventGroupType type : values()) {
                if (type.jsonField.equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return OTHER;
        }

        /**
         * True for every input except the two WO_KICK_OFF constants, so OTHER and null both count
         * as having a kick-off time.
         */
        public static boolean hasKickOffTime(EventGroupType type) {
            return type != MULTIPLE_WO_KICK_OFF && type != H2H_WO_KICK_OFF;
        }
    }

    public EventGroup(JsonParser p) throws IOException {
        super(p);
    }

    @Override
    public EventGroupType defaultType() {
        return EventGroupType.OTHER;
    }

    @Override
    public EventGroupType parseType(String value) {
        return EventGroupType.fromJsonValue(value);
    }

}

/*
 * Turns a JSON array of actions into a list of Action objects, each with a type, a blocking flag
 * and details. parse walks the array token by token from a parser already standing on it, builds
 * one Action per object and hands the "details" value to parseDetails. Both readers skip unknown
 * fields with skipChildren, and both give an empty result instead of failing when the current
 * token is not the container they expect. Parsing never sets the opened flag, so it stays false
 * until setOpened is called.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;

/**
 * The actions the gateway asks the user to take, as listed in the user data; a questionnaire is
 * one of them. Whether an action was opened is kept on the device only.
 */
public class PendingActions extends ArrayList<PendingActions.Action> {

    public enum ActionType {
        QUESTIONNAIRE;

        /**
         * Matches by name, ignoring case; an unknown type gives null.
         */
        public static ActionType fromValue(String value) {
            for (ActionType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            // A null value also lands here, since equalsIgnoreCase(null) is false, so the action
            // keeps a null type.
            return null;
        }
    }

    /**
     * What an action is about: its id, the regulation it is due under and its stage.
     */
    public static class ActionDetails {
        private String id;
        private String regulation;
        private String stage;

        public String getId() {
            return id;
        }

        public String getRegulation() {
            return regulation;
        }

        public String getStage() {
            return stage;
        }
    }

    public static class Action {
        private ActionType type;
        private boolean blocking;
        private ActionDetails details;
        private boolean opened;

        public ActionType getType() {
            return type;
        }

        public boolean isBlocking() {
            return blocking;
        }

        public ActionDetails getDetails() {
            return details;
        }

        public boolean isOpened() {
            return opened;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }
    }

    /**
     * Reads the array of actions the parser stands on; fields not listed are skipped.
     */
    public static PendingActions parse(JsonParser parser) throws IOException {
        PendingActions actions = new PendingActions();
        // The caller must already have moved onto the value; a null or object value is skipped
        // whole and gives an empty list.
        if (parser.currentToken() != JsonToken.START_ARRAY) {
            parser.skipChildren();
            return actions;
        }
        // The loop stops at the first token that is not an object, normally END_ARRAY; a scalar
        // element also stops it.
        while (parser.nextToken() == JsonToken.START_OBJECT) {
            Action action = new Action();
            while (parser.nextToken() == JsonToken.FIELD_NAME) {
                String fieldName = parser.getCurrentName();
                // Moves onto the value, so skipChildren jumps over a nested object or array and
                // the next nextToken lands on a field name or END_OBJECT.
                parser.nextToken();
                switch (fieldName) {
                    case "type":
                        action.type = ActionType.fromValue(parser.getValueAsString());
                        break;
                    case "blocking":
                        // An absent or unconvertible value leaves false.
                        action.blocking = parser.getValueAsBoolean();
                        break;
                    case "details":
                        action.details = parseDetails(parser);
                        break;
                    default:
                        parser.skipChildren();
                        break;
                }
            }
            actions.add(action);
        }
        return actions;
    }

    private static ActionDetails parseDetails(JsonParser parser) throws IOException {
        ActionDetails details = new ActionDetails();
        // A non-object "details" value still gives details with all fields null, not null details;
        // only a missing field leaves details null.
        if (parser.currentToken() != JsonToken.START_OBJECT) {
            parser.skipChildren();
            return details;
        }
        while (parser.nextToken() == JsonToken.FIELD_NAME) {
            String fieldName = parser.getCurrentName();
            parser.nextToken();
            switch (fieldName) {
                case "id":
                    details.id = parser.getValueAsString();
                    break;
                case "regulation":
                    details.regulation = parser.getValueAsString();
                    break;
                case "stage":
                    details.stage = parser.getValueAsString();
                    break;
                default:
                    parser.skipChildren();
                    break;
            }
        }
        // The parser now stands on the details' END_OBJECT, so the outer loop goes on with the
        // action's next field.
        return details;
    }
}

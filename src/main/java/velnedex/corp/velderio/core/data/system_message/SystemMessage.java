/*
 * Describes one banner message and decides whether it may be shown. parse reads a pushed message
 * field by field into a new SYSTEM-typed instance, while the built-in subclasses are constructed
 * directly with their type name as id. The base shouldShow checks the validity window against the
 * clock, and every built-in subclass overrides it to return true. The dismissed, start time and
 * saved remaining fields are filled only through their setters, never by parse.
 */
package velnedex.corp.velderio.core.data.system_message;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.data.KycStatus;
import velnedex.corp.velderio.core.questionnaire.QuestionnaireRegulation;

import java.io.IOException;

/**
 * A banner message. Pushed messages come from the system-messages channel; the KYC, deposit,
 * biometric and questionnaire messages are built in and carry no text of their own. Besides the
 * received data it keeps the local display state: dismissed, timer start and saved remaining time.
 */
public class SystemMessage {

    public enum SystemMessageType {
        SYSTEM,
        KYC,
        DEPOSIT,
        BIOMETRIC,
        QUESTIONNAIRE;

        /**
         * Names are compared ignoring case, so "kyc" gives KYC; null or an unknown name gives
         * SYSTEM, so such a message is handled as a pushed one.
         */
        public static SystemMessageType fromValue(String value) {
            for (SystemMessageType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            return SYSTEM;
        }
    }

    /**
     * Stays null for a parsed message that has no "id" field; a built-in message uses its type
     * name, such as "KYC".
     */
    private String id;
    private SystemMessageType type;
    private String title;
    private String text;
    private SportsRibbonLink link;
    private long timestamp;
    /**
     * Display time in ms; 0 keeps the message until it is dismissed.
     */
    private long duration;
    /**
     * Validity window in epoch ms; 0 leaves that side open.
     */
    private long validFrom;
    /**
     * validTo is an exclusive bound: with validTo 5000, the message is hidden from 5000 ms on.
     */
    private long validTo;

    /**
     * Display state: it starts false and 0 and is changed only through the setters.
     */
    private boolean dismissed;
    private long startTime;
    private long savedRemaining;

    public SystemMessage() {
        // Starting as SYSTEM means a parsed message without a "type" field stays a pushed message.
        this(null, SystemMessageType.SYSTEM);
    }

    protected SystemMessage(String id, SystemMessageType type) {
        this.id = id;
        this.type = type;
    }

    /**
     * Reads one message object. Fields not listed are skipped; duration is sent in seconds.
     */
    public static SystemMessage parse(JsonParser parser, ClientContext context) throws IOException {
        SystemMessage message = new SystemMessage();
        // The parser must sit on the message's START_OBJECT; this call moves it to the first field
        // name, and a null token at the end of input also stops the loop.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            // Steps onto the value, so each case reads the current value and skipChildren passes
            // over an unknown object or array.
            parser.nextToken();
            switch (fieldName) {
                case "id":
                    message.id = parser.getValueAsString();
                    break;
                case "type":
                    message.type = SystemMessageType.fromValue(parser.getValueAsString());
                    break;
                case "title":
                    message.title = parser.getValueAsString();
                    break;
                // Both names fill text; when both appear, the later one wins.
                case "message":
                case "text":
                    message.text = parser.getValueAsString();
                    break;
                case "link":
                    message.link = SportsRibbonLink.parse(parser, context);
                    break;
                case "timestamp":
                    message.timestamp = parser.getValueAsLong();
                    break;
                case "duration":
                    // Seconds become ms: 5 gives 5000. A missing or non-numeric value leaves 0,
                    // which keeps the message until it is dismissed.
                    message.duration = parser.getValueAsLong() * 1000L;
                    break;
                case "validFrom":
                    message.validFrom = parser.getValueAsLong();
                    break;
                case "validTo":
                    message.validTo = parser.getValueAsLong();
                    break;
                default:
                    parser.skipChildren();
                    break;
            }
            // Moves to the next field name, or to END_OBJECT, which ends the loop.
            token = parser.nextToken();
        }
        return message;
    }

    public String getId() {
        return id;
    }

    public SystemMessageType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public SportsRibbonLink getLink() {
        return link;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isDismissed() {
        return dismissed;
    }

    public void setDismissed(boolean dismissed) {
        this.dismissed = dismissed;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getSavedRemaining() {
        return savedRemaining;
    }

    public void setSavedRemaining(long savedRemaining) {
        this.savedRemaining = savedRemaining;
    }

    /**
     * A pushed message is shown only inside its validity window.
     */
    public boolean shouldShow(ClientContext context) {
        // The clock is read on every call, so the answer changes as time passes.
        long now = System.currentTimeMillis();
        // Example: validFrom 1000 and validTo 0 show the message from 1000 ms on, with no end.
        return (validFrom == 0 || now >= validFrom) && (validTo == 0 || now < validTo);
    }

    /**
     * The built-in messages are shown whenever their own requirement holds.
     */
    private abstract static class BuiltInMessage extends SystemMessage {
        BuiltInMessage(SystemMessageType type) {
            // Uses the type name as the id, so each built-in kind has one fixed id.
            super(type.name(), type);
        }

        /**
         * Ignores the validity window, which built-in messages never get because they are not
         * parsed.
         */
        @Override
        public boolean shouldShow(ClientContext context) {
            return true;
        }
    }

    public static class KycMessage extends BuiltInMessage {
        public KycMessage() {
            super(SystemMessageType.KYC);
        }
    }

    public static class DepositMessage extends BuiltInMessage {
        public DepositMessage() {
            super(SystemMessageType.DEPOSIT);
        }
    }

    public static class BiometricMessage extends BuiltInMessage {
        /**
         * Null until setStatus is called.
         */
        private KycStatus.BiometricsStatus status;

        public BiometricMessage() {
            super(SystemMessageType.BIOMETRIC);
        }

        public KycStatus.BiometricsStatus getStatus() {
            return status;
        }

        public void setStatus(KycStatus.BiometricsStatus status) {
            this.status = status;
        }
    }

    public static class QuestionnaireMessage extends BuiltInMessage {
        private QuestionnaireRegulation regulation;
        /**
         * The entry label of the questionnaire bonus, which is the questionnaire's code.
         */
        private String entryLabel;
        private boolean mandatory;

        public QuestionnaireMessage() {
            super(SystemMessageType.QUESTIONNAIRE);
        }

        public QuestionnaireRegulation getRegulation() {
            return regulation;
        }

        public void setRegulation(QuestionnaireRegulation regulation) {
            this.regulation = regulation;
        }

        /**
         * Returns the value given to setEntryLabel, since the entry label is the questionnaire
         * code.
         */
        public String getQuestionnaireCode() {
            return entryLabel;
        }

        public void setEntryLabel(String entryLabel) {
            this.entryLabel = entryLabel;
        }

        public void setMandatory(boolean mandatory) {
            this.mandatory = mandatory;
        }
    }
}

package velnedex.corp.velderio.core.data.system_message;

/**
 * Where a shown system message comes from.
 */
public final class MessageOrigin {

    public enum Origin {
        /**
         * Pushed on the system-messages channel, with its own title and text.
         */
        SYSTEM,
        /**
         * One of the app's built-in messages (KYC, deposit, biometric, questionnaire).
         */
        BUILT_IN;

        public static Origin of(SystemMessage message) {
            return message.getType() == SystemMessage.SystemMessageType.SYSTEM ? SYSTEM : BUILT_IN;
        }
    }

    private MessageOrigin() {
    }
}

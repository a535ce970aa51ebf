package velnedex.corp.velderio.core.bean;

import java.util.ArrayList;

/**
 * The user's inbox: bonus messages in the order the gateway lists them.
 */
public class BonusList extends ArrayList<BonusList.Bonus> {

    public enum BonusType {
        MESSAGE,
        BIOMETRICS_PASSED,
        BONUS_CASH_COMPLETE,
        BOX_GAME_ENTRY_ALLOCATION,
        INTERVENTION,
        QUESTIONNAIRE;

        /**
         * A new array on each call, in declaration order.
         */
        public static BonusType[] all() {
            return new BonusType[]{MESSAGE, BIOMETRICS_PASSED, BONUS_CASH_COMPLETE, BOX_GAME_ENTRY_ALLOCATION, INTERVENTION, QUESTIONNAIRE};
        }
    }

    /**
     * The questionnaire a message asks the user to fill in.
     */
    public static class Questionnaire {
        public String questionnaireId;
        public String userQuestionnaireId;
        public String label;
        public String groupLabel;
        public String triggerType;
        public String notificationStage;
    }

    /**
     * The box game entry a message allocates; only the user bonus id is kept.
     */
    public static class BoxGame {
        public String userBonusId;

        public String getId() {
            return userBonusId;
        }
    }

    /**
     * Arguments for opening a questionnaire page.
     */
    public static class Params {
        private String questionnaireId;
        private String userQuestionnaireId;
        private String label;
        private String triggerType;

        public String getQuestionnaireId() {
            return questionnaireId;
        }

        public void setQuestionnaireId(String questionnaireId) {
            this.questionnaireId = questionnaireId;
        }

        public String getUserQuestionnaireId() {
            return userQuestionnaireId;
        }

        public void setUserQuestionnaireId(String userQuestionnaireId) {
            this.userQuestionnaireId = userQuestionnaireId;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(String triggerType) {
            this.triggerType = triggerType;
        }
    }

    /**
     * Questionnaire arguments that come from a web portal message.
     */
    public static class QuestionnaireParams extends Params {
    }

    /**
     * One inbox message. read marks it as seen, cta as acted upon.
     */
    public static class Bonus {
        public String id = "";
        public BonusType type = BonusType.MESSAGE;
        public String title;
        public String text;
        public boolean read;
        public boolean cta;
        public Questionnaire questionnaire;
        public BoxGame boxGame;

        public String getId() {
            return id;
        }

        public String getBonusId() {
            return id;
        }

        public BonusType getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return text;
        }

        public boolean isShown() {
            return read;
        }

        public void setRead(boolean read) {
            this.read = read;
        }

        public boolean isClaimed() {
            return cta;
        }

        public Questionnaire getQuestionnaire() {
            return questionnaire;
        }

        public BoxGame getGameEntry() {
            return boxGame;
        }

        /**
         * The link a message opens: the questionnaire's label when it carries one.
         */
        public String getUrl() {
            return questionnaire != null ? questionnaire.label : null;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Bonus)) return false;
            Bonus bonus = (Bonus) o;
            return read == bonus.read && cta == bonus.cta && id.equals(bonus.id) && type == bonus.type;
        }

        @Override
        public int hashCode() {
            return id.hashCode();
        }
    }

    /**
     * The message with the given id, or null.
     */
    public Bonus findBonus(String id) {
        for (Bonus bonus : this) {
            if (bonus.id.equals(id)) {
                return bonus;
            }
        }
        return null;
    }
}

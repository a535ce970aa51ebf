/*
 * Enumerates questionnaire regulations, each carrying a label string; fromLabel returns the
 * constant whose label equals the text exactly, and null for no match or null text.
 */
package velnedex.corp.velderio.core.questionnaire;

public enum QuestionnaireRegulation {
    UK_UKGC("UK_UKGC");

    private final String mLabel;

    QuestionnaireRegulation(String label) {
        mLabel = label;
    }

    public static QuestionnaireRegulation fromLabel(String text) {
        for (QuestionnaireRegulation questionnaireType : QuestionnaireRegulation.values()) {
            if (questionnaireType.getLabel().equals(text)) {
                return questionnaireType;
            }
        }
        return null;
    }

    public String getLabel() {
        return mLabel;
    }
}

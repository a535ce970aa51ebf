/*
 * Enumerates questionnaire types and resolves a string by exact, case-sensitive name match,
 * returning null when nothing matches.
 */
package velnedex.corp.velderio.core.questionnaire;

public enum QuestionnaireType {
    WELCOME,
    PORTAL;

    public static QuestionnaireType fromString(String string) {
        for (QuestionnaireType questionnaireType : QuestionnaireType.values()) {
            if (questionnaireType.toString().equals(string)) {
                return questionnaireType;
            }
        }
        return null;
    }
}

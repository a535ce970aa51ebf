/*
 * Lists questionnaire page types and maps a string to one by exact, case-sensitive constant name,
 * returning null when none matches.
 */
package velnedex.corp.velderio.core.questionnaire;

public enum QuestionnairePageType {
    WELCOME,
    THANK_YOU;

    public static QuestionnairePageType fromString(String string) {
        for (QuestionnairePageType pageType : QuestionnairePageType.values()) {
            if (pageType.toString().equals(string)) {
                return pageType;
            }
        }
        return null;
    }
}

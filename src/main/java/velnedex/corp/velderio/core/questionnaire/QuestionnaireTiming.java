/*
 * Enumerates PRE and POST timings, each holding a label equal to its name.
 */
package velnedex.corp.velderio.core.questionnaire;

public enum QuestionnaireTiming {
    PRE("PRE"),
    POST("POST");

    private final String mLabel;

    QuestionnaireTiming(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}

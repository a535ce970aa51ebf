/*
 * A row showing a one-question survey, keyed by the survey id. It reports when the survey starts
 * and when it is dismissed to a callback that may be null.
 */
package velnedex.corp.velderio.core.data

import account.AccountData.Survey

class ListItemOneQuestionSurvey(val surveyData: Survey, listener: OneQuestionSurveyCallback?) : BaseListItem(surveyData.id) {

    private var isInteractionStarted = false;
    /**
     * Mutable and nullable so it can be replaced or cleared; while it is null, both notify methods
     * do nothing.
     */
    var listener: OneQuestionSurveyCallback? = listener;

    override fun getType(): ListItem.ItemType =
        ListItem.ItemType.ONE_QUESTION_SURVEY

    fun notifySurveyStarted(){
        // onSurveyStarted fires at most once per row, and later calls are ignored. The flag is set
        // even when the listener is null, so a listener attached afterwards never gets the start
        // event.
        if(!isInteractionStarted){
            isInteractionStarted = true
            listener?.onSurveyStarted(surveyData)
        }
    }

    /**
     * Dismissal has no guard and reaches the listener on every call.
     */
    fun notifySurveyDismissed(){
        listener?.onSurveyDismissed(surveyData.id)
    }

    interface OneQuestionSurveyCallback{
        fun onSurveyDismissed(surveyId: String)
        fun onSurveyStarted(survey: Survey)
    }

}

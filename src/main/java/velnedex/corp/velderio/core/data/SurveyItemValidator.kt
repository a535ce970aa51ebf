package velnedex.corp.velderio.core.data

import surveys.SurveyData

/**
 * Takes a nullable listener; the body does no work, so calls have no effect.
 */
object SurveyItemValidator {
    @JvmStatic
    fun validate(listener: ListItemOneQuestionSurvey.Listener?, survey: SurveyData.Survey) {
        // No-op by default.
    }
}

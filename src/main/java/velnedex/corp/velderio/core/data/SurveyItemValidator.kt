/*
 * Provides a static hook, callable from Java, that receives a survey and its callback.
 */
package velnedex.corp.velderio.core.data

import account.AccountData

object SurveyItemValidator {
    @JvmStatic
    fun validate(listener: ListItemOneQuestionSurvey.OneQuestionSurveyCallback?, survey: AccountData.Survey) {
        // No-op by default.
    }
}

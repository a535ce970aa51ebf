package velnedex.corp.velderio.core.dialog

import velnedex.corp.velderio.core.navigation.NavigationEntry

/**
 * The rate-my-app sheet: a rating step, then an optional step with feedback tags and text.
 */
interface TaldeNixView : NavigationEntry {

    enum class State {
        RATE_MY_APP,
        ADDITIONAL,
    }

    fun updateState(state: State)

    fun showTags(tags: List<String>, selectedTags: List<String>)

    fun setFeedbackDescription(isFeedbackEmpty: Boolean)

    fun setCloseIconVisible(visible: Boolean)

    fun hideKeyboard()

    /**
     * Sends the feedback with the selected tags and shows the thank-you state.
     */
    fun showConfirmation(selectedTags: List<String>)
}

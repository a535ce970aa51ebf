/*
 * View contract for search: setting text, hint and disclaimer, clearing, and a listener told of
 * result visibility and text changes.
 */
package velnedex.corp.velderio.core.bet_browser_new.sport.search

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract

interface SportSearchView : ValtaRenNewContract {
    fun setSearchText(text: String)
    fun setVisibilityListener(listener: VisibilityListener)
    fun setSearchHint(hint: String)
    fun clearSearch()
    fun clearInput()
    fun setDisclaimer(text: String)

    interface VisibilityListener : TextListener {
        fun onVisibilityChanged(visible: Boolean)
    }

    interface TextListener {
        fun onTextChanged(text: String)
    }
}

package velnedex.corp.velderio.core.bet_browser_new.virtuals

import velnedex.corp.velderio.core.bet_browser_new.ValtaRenNewContract

/**
 * Virtual sports page view that shows a section and switches between loading and empty states.
 */
interface SportHomeView : ValtaRenNewContract {
    fun refreshTabs()

    fun refreshVirtualViews()

    fun showSection(section: VirtualSection)

    fun setLoadingVisible(visible: Boolean)

    fun setEmptyVisible(visible: Boolean)

    interface ScrollOffsetListener {
        /**
         * Call it to notify that scroll offset is changed.
         *
         * @param offset scroll offset
         */
        fun onScrolled2(offset: Float)
    }
}

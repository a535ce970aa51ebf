package app.tabs

import velnedex.corp.velderio.core.navigation.Navigator

/**
 * A page header: a title and action icons on either side. Icon clicks go to the page's
 * [HeaderListener].
 */
interface HeaderView {

    enum class HeaderSide {
        LEFT,
        RIGHT
    }

    /**
     * The header's icons; each sits on a fixed side.
     */
    enum class HeaderAction(private val side: HeaderSide) {
        BACK(HeaderSide.LEFT),
        CLOSE(HeaderSide.RIGHT),
        SEARCH(HeaderSide.RIGHT),
        SETTINGS(HeaderSide.RIGHT),
        SHARE(HeaderSide.RIGHT),
        SAFER_GAMBLING(HeaderSide.RIGHT),
        BET_ALERTS(HeaderSide.RIGHT),
        BET_ALERTS_SUBSCRIBED(HeaderSide.RIGHT),
        MESSAGES(HeaderSide.RIGHT),
        DEPOSIT(HeaderSide.RIGHT),
        MY_ACCOUNT(HeaderSide.RIGHT),
        MY_ACCOUNT_WITH_BALANCE(HeaderSide.RIGHT),
        LOGOUT(HeaderSide.RIGHT);

        fun getSide(): HeaderSide = side
    }

    fun interface HeaderListener {
        fun onHeaderAction(action: HeaderAction)
    }

    /**
     * Header actions handled by a presenter rather than by the page.
     */
    fun interface HeaderActionsListener {
        fun onAction(action: HeaderAction)
    }

    val navigation: Navigator

    val isCollapsed: Boolean

    fun setCallback(callback: HeaderListener)

    /**
     * Adds the icon on its side; an icon already shown there is not added again.
     */
    fun addIcon(icon: HeaderAction)

    fun setIconVisible(icon: HeaderAction, visible: Boolean)

    fun setTitleWithStyle(title: String, isItalic: Boolean)
}

package velnedex.corp.velderio.core.betting_tips

import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.login.LoginManager

/**
 * The betting tips screen: a pager of top-level pages (posts, topics), each with its own
 * sub-pages, whose content depends on whether the user is signed in.
 */
interface TipsView : ScreenHost {
    fun selectPage(position: Int)

    fun selectSubPage(subPageId: String)

    fun showLoginState(state: LoginManager.LoginState)

    /** The top-level pages in pager order, with the ids deep links and page descriptors use. */
    enum class Page(val id: String) {
        POSTS("posts"),
        TOPICS("topics"),
    }

    companion object {
        /** Pager position of the page with this id; an unknown id gives the first page. */
        @JvmStatic
        fun pagePosition(pageId: String): Int =
            Page.entries.indexOfFirst { it.id.equals(pageId, ignoreCase = true) }.coerceAtLeast(0)
    }
}

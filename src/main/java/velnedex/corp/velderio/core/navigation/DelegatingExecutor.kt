/*
 * Wraps a ScreenHost and forwards every member to it through Kotlin delegation, except the resume
 * check and the scheduling and dialog methods. Those go through NavigationUtils with the wrapper
 * itself as the argument, so the helpers receive this object rather than parent.
 */
package velnedex.corp.velderio.core.navigation

import velnedex.corp.velderio.core.NavigationUtils
import velnedex.corp.velderio.core.ScreenHost

open class DelegatingExecutor(private val parent: ScreenHost) : ScreenHost by parent {
    public override fun isResumed(): Boolean {
        return NavigationUtils.isNavigationAvailable(this)
    }

    public override fun post2(runnable: Runnable?) {
        NavigationUtils.runAfterNavigation(this, runnable)
    }

    public override fun runNow(runnable: Runnable?) {
        NavigationUtils.runWhenIdle(this, runnable)
    }

    public override fun postDelayed2(runnable: Runnable?, delay: Long) {
        NavigationUtils.runDelayed(this, runnable, delay)
    }

    public override fun runWhenResumed(runnable: Runnable?) {
        NavigationUtils.runOnNavigation(this, runnable)
    }

    public override fun showDialogOrRun(key: String?, priority: Int, runnable: Runnable?) {
        NavigationUtils.showDialogThen(this, key, priority, runnable)
    }

    /**
     * Visibility and the navigator are read straight from parent.
     */
    public override fun isVisible2(): Boolean {
        return parent.isVisible2()
    }

    public override fun getNavigation(): Navigator? {
        return parent.navigation
    }
}

package velnedex.corp.velderio.core.navigation

import velnedex.corp.velderio.core.NavigationUtils
import java.io.Serializable

/**
 * Members not overridden go to parent. Scheduling and resumed checks pass this wrapper, not
 * parent, to NavigationUtils.
 */
open class DelegatingStorage(private val parent: NavigableEntry) : NavigableEntry by parent {
    public override fun isResumed(): Boolean {
        return NavigationUtils.isNavigationAvailable(this)
    }

    /**
     * Release is passed on to parent; the wrapper holds no state of its own besides the parent
     * reference.
     */
    override fun release() {
        parent.release()
    }

    /**
     * canGoBack, isLoading and transition are computed by NavigationStateUtils from this wrapper,
     * not read from parent.
     */
    public val canGoBack: Boolean
        get() = NavigationStateUtils.canGoBack(this)

    public override fun getNavigation(): UriNavigator? = parent.navigation

    /**
     * isLoading reports NavigationStateUtils.isModal for this wrapper.
     */
    public override fun isLoading(): Boolean = NavigationStateUtils.isModal(this)

    public override fun getType(): PageType? = parent.type

    public override fun isAttached(): Boolean = parent.isAttached

    public override fun post2(runnable: Runnable?) {
        NavigationUtils.runAfterNavigation(this, runnable)
    }

    public override fun isEnabled(): Boolean = parent.isEnabled

    public override fun runNow(runnable: Runnable?) {
        NavigationUtils.runWhenIdle(this, runnable)
    }

    public override fun postDelayed2(runnable: Runnable?, delay: Long) {
        NavigationUtils.runDelayed(this, runnable, delay)
    }

    public override fun runWhenResumed(runnable: Runnable?) {
        NavigationUtils.runOnNavigation(this, runnable)
    }

    public override fun getData(): Any? {
        return parent.getData()
    }

    public override fun showDialogOrRun(message: String?, requestCode: Int, runnable: Runnable?) {
        NavigationUtils.showDialogThen(this, message, requestCode, runnable)
    }

    public override fun getParams(): Map<String, String>? = parent.params

    public override fun getExtra(key: String): Serializable? {
        return parent.getExtra(key)
    }

    public override fun getTransition(): PageType.LayerType? = NavigationStateUtils.getLayer(this)

    public override fun isVisible(): Boolean {
        return parent.isVisible
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return parent.getBoolean(key, defaultValue)
    }
}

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
    public override val canGoBack: Boolean
        get() = NavigationStateUtils.canGoBack(this)

    public override val navigation: UriNavigator?
        get() = parent.navigation

    /**
     * isLoading reports NavigationStateUtils.isModal for this wrapper.
     */
    public override val isLoading: Boolean
        get() = NavigationStateUtils.isModal(this)

    public override val type: PageType?
        get() = parent.type

    public override val isAttached: Boolean
        get() = parent.isAttached

    public override fun post(runnable: Runnable?) {
        NavigationUtils.runAfterNavigation(this, runnable)
    }

    public override val isEnabled: Boolean
        get() = parent.isEnabled

    public override fun run(runnable: Runnable?) {
        NavigationUtils.runWhenIdle(this, runnable)
    }

    public override fun postDelayed(runnable: Runnable?, delay: Long) {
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

    public override val params: Map<String, String>?
        get() = parent.params

    public override fun getExtra(key: String): Serializable? {
        return parent.getExtra(key)
    }

    public override val transition: PageType.LayerType?
        get() = NavigationStateUtils.getLayer(this)

    public override fun isVisible(): Boolean {
        return parent.isVisible
    }

    override fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return parent.getBoolean(key, defaultValue)
    }
}

/*
 * Wraps a NavigableEntry and forwards every member to it through Kotlin delegation, but overrides
 * members in two groups. The argument, saved-state, type, persistence, visibility and navigator
 * getters read from parent. The resume check, the four scheduling methods, showDialogOrRun and the
 * layer type are answered by NavigationUtils or NavigationStateUtils, with this wrapper passed in.
 */
package velnedex.corp.velderio.core.navigation

import velnedex.corp.velderio.core.NavigationUtils
import java.io.Serializable

open class DelegatingStorage(private val parent: NavigableEntry) : NavigableEntry by parent {
    /**
     * Resume state comes from NavigationUtils.isNavigationAvailable on the wrapper, not from
     * parent.isResumed.
     */
    public override fun isResumed(): Boolean {
        return NavigationUtils.isNavigationAvailable(this)
    }

    /**
     * The action is passed on to parent; the wrapper holds no state of its own besides the parent
     * reference.
     */
    override fun performAction() {
        parent.performAction()
    }

    /**
     * canGoBack, isDialog and the layer type are computed by NavigationStateUtils from this wrapper,
     * not read from parent.
     */
    public override fun canGoBack(): Boolean = NavigationStateUtils.canGoBack(this)

    public override fun getNavigation(): UriNavigator? = parent.navigation

    /**
     * isDialog reports NavigationStateUtils.isModal for this wrapper.
     */
    public override fun isDialog(): Boolean = NavigationStateUtils.isModal(this)

    public override fun getType(): PageType? = parent.type

    public override fun isPersistent(): Boolean = parent.isPersistent

    /**
     * Runnables are handed to NavigationUtils together with this wrapper, so the helper receives
     * the wrapper rather than parent.
     */
    public override fun post2(runnable: Runnable?) {
        NavigationUtils.runAfterNavigation(this, runnable)
    }

    public override fun isExternalPage(): Boolean = parent.isExternalPage

    public override fun runNow(runnable: Runnable?) {
        NavigationUtils.runWhenIdle(this, runnable)
    }

    public override fun postDelayed2(runnable: Runnable?, delay: Long) {
        NavigationUtils.runDelayed(this, runnable, delay)
    }

    public override fun runWhenResumed(runnable: Runnable?) {
        NavigationUtils.runOnNavigation(this, runnable)
    }

    public override fun getSavedState(): Any? {
        return parent.getSavedState()
    }

    /**
     * The key, priority and runnable go unchanged to NavigationUtils.showDialogThen, with the
     * wrapper as the host.
     */
    public override fun showDialogOrRun(key: String?, priority: Int, runnable: Runnable?) {
        NavigationUtils.showDialogThen(this, key, priority, runnable)
    }

    public override fun getStringArguments(): Map<String, String>? = parent.stringArguments

    /**
     * Both keyed argument lookups pass their arguments to parent unchanged.
     */
    public override fun getSerializableArgument(key: String): Serializable? {
        return parent.getSerializableArgument(key)
    }

    public override fun getLayerType(): PageType.LayerType? = NavigationStateUtils.getLayer(this)

    public override fun isVisible(): Boolean {
        return parent.isVisible
    }

    override fun getBooleanArgument(key: String, defaultValue: Boolean): Boolean {
        return parent.getBooleanArgument(key, defaultValue)
    }
}

/*
 * Inflates an inset view into the given container, starts it hidden with an optional top margin,
 * and then shows or hides it whenever a visibility change is reported. ScreenHost calls are
 * delegated to the parent host, and navigation and visibility queries are forwarded to it
 * explicitly.
 */
package app.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.data.VisibilityListener
import velnedex.corp.velderio.core.navigation.Navigator

class InsetContainer(
    private val parent: ScreenHost,
    private val container: ViewGroup,
    private val topMargin: Int = 0
) : ScreenHost by parent, VisibilityListener {
    private var view: View?


    init {
        val v = LayoutInflater.from(container.context).inflate(ViewResources.insetContainerView, container, false)
        // The cast requires the container to produce margin-capable layout params. Inflating with
        // attachToRoot false still gives the view the container's params, but the view is only
        // added to the container below.
        val params = v.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = topMargin
        v.visibility = View.GONE
        view = v
        container.addView(v)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        view?.visibility = if (visible) View.VISIBLE else View.GONE
    }


    override fun getNavigation(): Navigator = parent.getNavigation()

    override fun isVisible2(): Boolean = parent.isVisible2()
}

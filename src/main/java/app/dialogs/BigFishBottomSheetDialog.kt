/*
 * Shows a bottom sheet with a fixed layout and a close button that hides the sheet through the
 * inherited bottom sheet behavior. It uses a plain BasePresenter and returns the fragment itself
 * as its view interface.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

class BigFishBottomSheetDialog() : BottomSheetFragment<BasePresenter<NavigationEntry?>, NavigationEntry?>() {
    override fun getType(): PageType {
        return PageType.BIG_FISH_BOTTOM_SHEET_DIALOG
    }

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry?> {
        return BasePresenter<NavigationEntry?>(context)
    }

    override val viewInterface: BigFishBottomSheetDialog
        get() = this

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Passing false for attachToRoot means the container only supplies layout parameters, and
        // the fragment machinery attaches the returned view.
        return inflater.inflate(ResourceIds3.bigFishBottomSheetLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is set after super.onViewCreated, so any setup the base class does on the
        // view comes first.
        view.findViewById<View>(ViewResources.closeButton).setOnClickListener { view: View -> this.hideSheet(view) }
    }

    fun hideSheet(view: View?) {
        // Hiding the sheet goes through the behavior's state rather than dismissing the fragment
        // directly.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN)
    }
}

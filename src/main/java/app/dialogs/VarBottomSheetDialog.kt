/*
 * Shows a bottom sheet whose list of bullet points and notes is built in code rather than in the
 * layout. After inflation, the items container is cleared and text rows are appended in a fixed
 * order. Point rows carry a small circle icon and the point style, while note rows have no icon
 * and use the note style. The theme configuration decides whether an optional section is shown. A
 * close button hides the sheet through the inherited bottom sheet behavior.
 */
package app.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.config.ConfigHolder
import app.lobby.DensityUtils
import app.ui.CircleDrawable
import resources.ResourceUtils
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.BasePresenter
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.NavigationEntry
import velnedex.corp.velderio.core.navigation.PageType

class VarBottomSheetDialog : BottomSheetFragment<BasePresenter<NavigationEntry?>, NavigationEntry?>() {
    override fun getType(): PageType {
        return PageType.VAR_BOTTOM_SHEET_DIALOG
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ResourceIds3.varBottomSheetLayout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(ViewResources.closeButton).setOnClickListener { view: View -> this.hideSheet(view) }
        val vContainer = view.findViewById<ViewGroup>(ViewResources.itemsContainer)
        // The container is cleared before filling so rows are not added on top of any children
        // already present.
        vContainer.removeAllViews()
        // A single CircleDrawable instance is shared by every point row. It takes a 3dp size
        // converted to pixels and the bullet colour resource.
        val icon: Drawable = CircleDrawable(
            context, DensityUtils.dpToPx(
                context, 3f
            ), ResourceUtils.getColor(view.context, ResourceIds2.varBulletColor)
        )
        // The order of these calls is the order of the rows on screen, with notes interleaved
        // between points.
        addMenuItem(vContainer, vContainer.context, StringRes.varFirstPoint, icon)
        addMenuItem(vContainer, vContainer.context, StringRes.varSecondPoint, icon)
        addMenuItem(vContainer, vContainer.context, StringRes.varThirdPoint, icon)
        addMenuItem(vContainer, vContainer.context, StringRes.varFourthPoint, icon)

        // Note rows pass a null icon and override the default point style with the note style.
        addMenuItem(vContainer, vContainer.context, StringRes.varFirstNote, null, StringIds.varNoteStyle)

        addMenuItem(vContainer, vContainer.context, StringRes.varFifthPoint, icon)

        addMenuItem(vContainer, vContainer.context, StringRes.varFirstNote, null, StringIds.varNoteStyle)

        addMenuItem(vContainer, vContainer.context, StringRes.varSixthPoint, icon)

        addMenuItem(vContainer, vContainer.context, StringRes.varSecondNote, null, StringIds.varNoteStyle)

        addMenuItem(vContainer, vContainer.context, StringRes.varSeventhPoint, icon)
        addMenuItem(vContainer, vContainer.context, StringRes.varSecondNote, null, StringIds.varNoteStyle)
        // GONE removes the section from layout entirely, instead of just hiding it while it keeps
        // its space.
        view.findViewById<View>(ViewResources.optionalSection).visibility =
            if (ConfigHolder.getTheme().isOptionalSectionVisible()) View.VISIBLE else View.GONE
    }

    /**
     * This is the close button's handler; it changes the state of the inherited bottom sheet
     * behavior.
     */
    fun hideSheet(view: View?) {
        bottomSheetBehavior.setState(5)
    }

    /**
     * The lint suppression covers placing the icon in the left slot instead of the start slot, so
     * it stays on the left in right-to-left layouts.
     */
    @SuppressLint("RtlHardcoded")
    private fun addMenuItem(
        viewGroup: ViewGroup,
        context: Context,
        text: Int,
        icon: Drawable?,
        style: Int = StringIds.varPointStyle
    ) {
        // Wrapping the context with the style as a theme lets each row take its text appearance
        // from that style.
        val menuText = BaseTextView(ContextThemeWrapper(context, style))
        menuText.setText(getString(text))
        // setCompoundDrawables relies on bounds already set on the drawable, unlike the
        // WithIntrinsicBounds variant.
        menuText.setCompoundDrawables(icon, null, null, null)
        viewGroup.addView(menuText)
    }

    /**
     * The fragment serves as its own view interface for the base class.
     */
    override val viewInterface: VarBottomSheetDialog
        get() = this

    override fun createPresenter(context: ClientContext): BasePresenter<NavigationEntry?> {
        return BasePresenter<NavigationEntry?>(context)
    }
}

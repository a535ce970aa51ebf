/*
 * Bottom-sheet fragment for editing a sports widget's list. setWidgetData must be called before
 * the presenter is created, because createPresenter reads that data. The presenter pushes items
 * back through bindItems, which maps them to list rows for the recycler. The view sets up the
 * recycler with a touch callback, registers the presenter as its data listener, and wires the
 * reset button, which re-runs onViewReady, and the save button.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.jalvedor.scroll.RecyclerController
import app.recycler.ItemDecorationAnimator
import app.velderio.list.EditEmptyWidgetItem
import app.velderio.list.ClickableListItem
import app.velderio.list.SportsWidgetEditItem
import app.velderio.list.TitleItem
import app.views.SportsWidgetEditView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditEmptyItem
import velnedex.corp.velderio.core.bet_browser.SportsWidgetEditListItem
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.lobby.sport_widget_edit.SportsWidgetEditDialogPresenter
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget
import velnedex.corp.velderio.core.navigation.PageType

class SportsWidgetEditFragment: BottomSheetFragment<SportsWidgetEditDialogPresenter, SportsWidgetEditView>(), SportsWidgetEditView {

    /**
     * This is lateinit, so reading it before setWidgetData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var widgetData: SportListWidget
    private lateinit var recycler: RecyclerController

    override val viewInterface: SportsWidgetEditView
        get() = this

    /**
     * Items with a null type are skipped via continue, and unmatched types produce no row. For
     * example, [title, null-type, edit item] yields two rows. Edit rows receive the recycler, so
     * this needs onViewCreated to have run first.
     */
    override fun bindItems(items: List<BaseListItem>) {
        val out = ArrayList<ClickableListItem<*>>()
        for (item in items) {
            var outItem: ClickableListItem<*>? = null
            when (item.type ?: continue) {
                ListItem.ItemType.LIST_TITLE -> {
                    outItem = TitleItem(item as TitleItemData)
                }
                ListItem.ItemType.SPORTS_WIDGET_EDIT_EMPTY -> {
                    outItem = EditEmptyWidgetItem(item as SportsWidgetEditEmptyItem)
                }
                ListItem.ItemType.SPORTS_WIDGET_EDIT_ITEM -> {
                    outItem = SportsWidgetEditItem(item as SportsWidgetEditListItem, recycler)
                }
                else -> {}
            }
            if (outItem != null) {
                out.add(outItem)
            }
        }
        recycler.setItems(out)
    }

    override fun getType(): PageType = PageType.SPORTS_WIDGET_EDIT


    override fun createPresenter(service: ClientContext): SportsWidgetEditDialogPresenter = SportsWidgetEditDialogPresenter(service, widgetData)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(ViewResources.sportsWidgetEditDialog, container, false)
    }

    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds3.sportsWidgetEditList)
        recycler = RecyclerController(recyclerView)
        // The !! throws if no presenter exists by this point.
        recycler.addDataListener(presenter!!)

        val callback = ItemDecorationAnimator(recycler)
        recycler.setItemTouchCallback(callback)

        // Reset passes this view to the presenter's onViewReady again to rebind the list; the
        // lambda argument is unused.
        rootView.findViewById<View>(ResourceIds3.sportsWidgetEditResetButton).setOnClickListener { v ->
            presenter?.onViewReady(viewInterface)
        }
        rootView.findViewById<View>(ResourceIds3.sportsWidgetEditSaveButton).setOnClickListener { v ->
            presenter?.saveShortcuts()
        }
    }



    /**
     * This must be called before the fragment creates its presenter.
     */
    fun setWidgetData(widgetData: SportListWidget) {
        this.widgetData = widgetData
    }
}

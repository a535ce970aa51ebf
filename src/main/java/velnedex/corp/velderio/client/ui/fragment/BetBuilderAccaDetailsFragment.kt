/*
 * Shows the legs of a bet builder acca inside a bottom sheet that slides up over a dimmed overlay,
 * with the match title above the list. The presenter is built from the serialized argument under
 * "key_data". It pushes rows through showItems and the header through showParticipantNames.
 * onViewCreated must bind every view before either callback runs, because the fields are lateinit.
 * When the sheet is hidden or collapsed, whether by drag, close button or back press, the sheet
 * callback reports it to the presenter as onViewReady.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetBehavior
import velnedex.corp.velderio.client.ColorResources
import velnedex.corp.velderio.client.IdResources
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseRecyclerView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.BetBuilderAccaDetailsTitleItemData
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.ListItemEntry
import velnedex.corp.velderio.core.data.SevBetBuilderSelectionItemData
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.single_event.BetBuilderPresenter
import velnedex.corp.velderio.core.single_event.SingleEventView
import sev.grid.BetBuilderAccaSelectionAdapter
import app.velderio.list.BetBuilderAccaDetailsTitle
import app.velderio.list.ClickableListItem
import app.velderio.list.TitleItem
import resources.ResourceUtils
import app.jalvedor.scroll.RecyclerController

class BetBuilderAccaDetailsFragment :
    BasePresenterFragment<BetBuilderPresenter, SingleEventView>(), SingleEventView {

    /**
     * Bound in onViewCreated; touching these lateinit fields earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recycler: RecyclerController
    lateinit var progress: View
    lateinit var emptyView: View
    private lateinit var participantsTitle: BaseTextView
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<View>

    companion object {}

    /**
     * Always returns true, so the back press is consumed in every branch. If this fragment is
     * found under its tag in the parent manager, the first press hides the sheet, and only a press
     * while it is already hidden closes the page. Otherwise handling goes to the base class.
     */
    override fun onBackRequested(): Boolean {
        if (parentFragmentManager.findFragmentByTag("BetBuilderAccaDetailsFragment") != null) {
            if (bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN) {
                bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
            } else {
                closePage()
            }
        } else {
            super.onBackRequested()
        }
        return true
    }

    override fun createPresenter(context: ClientContext): BetBuilderPresenter {
        return BetBuilderPresenter(context, args)
    }

    /**
     * Read anew on every access. The cast throws if "key_data" is missing or holds another type,
     * so the argument must be set before createPresenter runs.
     */
    val args: BetBuilderPresenter.BetBuilderArgs
        get() = getSerializableArgument("key_data") as BetBuilderPresenter.BetBuilderArgs

    override fun getPresenterView(): SingleEventView = this

    /**
     * Maps each incoming row to a list item by its type, keeping the order; rows of any other type
     * are dropped. The spinner is hidden even when the resulting list is empty.
     */
    override fun showItems(items: List<BaseListItem>) {
        val list = mutableListOf<ClickableListItem<*>>()

        items.forEach {
            when (it.type) {
                ListItem.ItemType.BET_BUILDER_ACCA_DETAILS_TITLE -> list.add(BetBuilderAccaDetailsTitle(it as BetBuilderAccaDetailsTitleItemData))

                // Manually built accas get their own item
                ListItem.ItemType.SEV_BET_BUILDER_SELECTION -> if ("MANUAL" == (it as SevBetBuilderSelectionItemData).acca.feed) {
                    list.add(
                        createManualSelectionItem(
                            it
                        )
                    )
                } else {
                    list.add(
                        createSelectionItem(
                            it
                        )
                    )
                }

                ListItem.ItemType.LIST_TITLE -> list.add(TitleItem(it as TitleItemData))

                else -> {
                }
            }
        }

        recycler.setItems(list)

        progress.visibility = View.GONE
    }

    /**
     * Builds "home vs away" and gives both names bold weight and the participant colour, leaving "
     * vs " plain. The away range is counted back from the end: for "Ajax" and "PSV" the text "Ajax
     * vs PSV" has length 11, so home covers 0 to 4 and away covers 11 − 3 = 8 to 11. If either
     * name is null the title is cleared.
     */
    override fun showParticipantNames(homeParticipantName: String?, awayParticipantName: String?) {
        if (homeParticipantName != null && awayParticipantName != null) {
            val spannableName = SpannableStringBuilder()
                .append(homeParticipantName)
                .append(" ")
                .append("vs")
                .append(" ")
                .append(awayParticipantName)

            spannableName.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                homeParticipantName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableName.setSpan(
                ForegroundColorSpan(
                    ResourceUtils.getColor(requireContext(), ColorResources.participantName)
                ),
                0,
                homeParticipantName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannableName.setSpan(
                StyleSpan(Typeface.BOLD),
                spannableName.length - awayParticipantName.length,
                spannableName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableName.setSpan(
                ForegroundColorSpan(
                    ResourceUtils.getColor(requireContext(), ColorResources.participantName)
                ),
                spannableName.length - awayParticipantName.length,
                spannableName.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            participantsTitle.text = spannableName

        } else {
            participantsTitle.text = ""
        }

    }

    override fun getType(): PageType {
        return PageType.NONE
    }

    /**
     * Pops the parent manager's back stack only while attached; when the fragment is not added
     * nothing is popped and false is returned.
     */
    override fun popPage(animate: Boolean): Boolean {
        if (isAdded) {
            parentFragmentManager.popBackStack()
            return true
        }

        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With showsDialog off, the DialogFragment machinery places the view from onCreateView in
        // the host container instead of a separate dialog window.
        showsDialog = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(
            ViewResources.betBuilderAccaDetails,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val bottomSheet = view.findViewById<View>(IdResources.bottomSheet)
        val closeButton = view.findViewById<View>(IdResources.accaDetailsClose)
        val overlay = view.findViewById<View>(IdResources.sheetOverlay)

        val recyclerView =
            view.findViewById<BaseRecyclerView>(IdResources.accaRecycler)
        recycler = RecyclerController(recyclerView)

        participantsTitle = view.findViewById(IdResources.participantsTitle)
        emptyView = view.findViewById(IdResources.emptyView)

        progress = view.findViewById<View>(IdResources.progress)
        // The spinner stays visible until the first showItems call hides it.
        progress.visibility = View.VISIBLE

        view.findViewById<View>(IdResources.accaDetailsClose)
            .setOnClickListener {
                presenter?.onViewReady(presenterView)
            }

        recycler.setEmptyView(emptyView)

        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)

        // A zero expanded offset and zero peek height, together with hideable, leave the sheet
        // either fully open or fully hidden, with no partly visible resting height.
        bottomSheetBehavior.setExpandedOffset(0)
        bottomSheetBehavior.setPeekHeight(0)

        bottomSheetBehavior.setHideable(true)

        // The sheet starts hidden and slides up once the view has been laid out
        overlay.alpha = 0f
        overlay.visibility = View.GONE
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN

        // Posted so the expand runs after the first layout pass. The sheet then slides in from
        // hidden while the overlay fades to half opacity over 300 ms.
        view.post {
            overlay.visibility = View.VISIBLE
            overlay.animate().alpha(0.5f).setDuration(300).start()
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        bottomSheetBehavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // Dims in step with the drag: a slideOffset of 1 when expanded gives alpha 0.5,
                // and 0.4 gives 0.2.
                overlay.alpha = 0.5f * slideOffset
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Both resting states below the open sheet count as a dismissal and are reported
                // to the presenter.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_HIDDEN) {
                    presenter?.onViewReady(presenterView)
                }

                // Only a collapse fades the overlay out over 200 ms and then removes it; any other
                // state, hidden included, keeps it visible.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    overlay.animate().alpha(0f).setDuration(200).withEndAction {
                        overlay.visibility = View.GONE
                    }.start()
                } else {
                    overlay.visibility = View.VISIBLE
                }
            }
        })

        // A tap only hides the sheet; the presenter hears of it through onStateChanged above.
        closeButton.setOnClickListener {
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN
        }
    }

    /**
     * Used for selections whose acca feed is not "MANUAL"; the row starts not marked as added to
     * the slip.
     */
    fun createSelectionItem(item: SevBetBuilderSelectionItemData): ClickableListItem<*> {
        val isAddedToSlip = false
        return BetBuilderAccaSelectionAdapter(
            ListItemEntry(item),
            isAddedToSlip
        )
    }

    /**
     * Builds the same adapter, with the same unset slip flag, as createSelectionItem. The separate
     * method lets manual-feed rows change without touching the others.
     */
    fun createManualSelectionItem(item: SevBetBuilderSelectionItemData): ClickableListItem<*> {
        val isAddedToSlip = false
        return BetBuilderAccaSelectionAdapter(ListItemEntry(item), isAddedToSlip)
    }
}

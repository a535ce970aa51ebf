/*
 * Shows a date-range picker as a dimmed bottom-sheet panel. From top to bottom it holds a row of
 * preset time filters, a month header with arrows, a weekday strip, a CalendarView and a search
 * button. Fragment arguments can bound the selectable dates and preselect either a range or a
 * filter. Picking a preset filter or getting a range back from the calendar enables the search
 * button and rewrites its text. Search hands the range, the selected filter tag and the calendar's
 * confirmation flag to the DateRangeListener, then closes the page. The content must be built in
 * order: the filter row and month header first, then initCalendarView, then updateMonthNavigation,
 * because later steps dereference fields set by earlier ones.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.config.ConfigHolder
import app.dialogs.SlidingPanelFragment2
import app.lobby.DensityUtils
import ui.CalendarView
import app.ui.TitledHeaderView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.RoundedButton
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.my_bets.EvtaVioFilter
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarPresenter
import velnedex.corp.velderio.core.my_bets.calendar.EvtaVioCalendarView
import velnedex.corp.velderio.core.navigation.PageType
import scroll.BottomSheet
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The fragment acts as its own presenter view. It holds every child view it later updates in
 * nullable fields that are set while the content is built.
 */
class CalendarFragment : SlidingPanelFragment2<EvtaVioCalendarPresenter, EvtaVioCalendarView>(), EvtaVioCalendarView {
    private var filtersContainer: ViewGroup? = null
        private set
    private var selectedFilterView: View? = null
    private var monthTitle: TextView? = null
    private var monthPrev: TextView? = null
    private var monthNext: TextView? = null
    private val monthFormat: SimpleDateFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
    /**
     * The first instant of the month being shown. initCalendarView sets it, the CalendarView
     * receives it, and the arrow handlers shift it one month at a time.
     */
    private val displayedMonth: Calendar = Calendar.getInstance()
    /**
     * A scratch calendar that updateMonthNavigation overwrites on each call. This lets it probe
     * neighbouring months without moving displayedMonth.
     */
    private val tempMonth: Calendar = Calendar.getInstance()

    private var calendarAvailableRangeFrom: Calendar? = null
    private var calendarAvailableRangeTo: Calendar? = null
    private var calendarView: CalendarView? = null
    private var searchButton: RoundedButton? = null
    private var listener: EvtaVioCalendarView.DateRangeListener? = null
    private var contentView: View? = null

    /**
     * Reports the back press as handled even when super's own result would differ.
     */
    override fun onBackRequested(): Boolean {
        super.onBackRequested()
        return true
    }

    /**
     * Wraps the panel in a full-screen dimmed FrameLayout. Because the frame is clickable, taps
     * outside the panel are consumed and go to onRootClick instead of reaching the views below.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = FrameLayout(requireContext())
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        v.setBackgroundColor(ContextCompat.getColor(requireContext(), ResourceIds2.dimOverlay))
        v.background.alpha = 127 // 50% dim
        v.isClickable = true
        v.setOnClickListener { view: View -> onRootClick(view) }

        // The panel view is kept so the enter and exit animators can slide it. The non-null
        // assertion throws if super returns no view.
        contentView = super.onCreateView(inflater, container, savedInstanceState)!!
        v.addView(contentView)
        return v
    }

    override fun onPanelSlide(panel: View?, slideOffset: Float) {
        super.onPanelSlide(panel, slideOffset)

        // Moves the container down in proportion to how far the sheet is closed. For example, with
        // a panelHeight of 600 and slideOffset 0.25 it is shifted 450 px, and at offset 1 it is
        // shifted 0.
        container.translationY = this.panel.panelHeight * (1 - slideOffset)
    }

    protected fun onRootClick(view: View) {
        // Outside panel clicked
        presenter.onViewReady(this)
    }

    /**
     * Fades the dim root in while the panel slides up from its own height to 0, both over
     * animationDuration. If contentView has not been measured yet, its height is 0 and the slide
     * covers no distance.
     */
    override fun createEnterAnimator(): Animator {
        val set = AnimatorSet()
        val rootFade = ObjectAnimator.ofFloat(rootView, View.ALPHA, 0f, 1f)
        rootFade.setDuration(animationDuration)
        val panelSlide = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, contentView!!.height.toFloat(), 0f)
        panelSlide.setDuration(animationDuration)
        set.playTogether(rootFade, panelSlide)
        return set
    }

    /**
     * Mirror of the enter animation: the root fades out while the panel slides down by its height.
     */
    override fun createExitAnimator(): Animator {
        val set = AnimatorSet()
        val rootFade = ObjectAnimator.ofFloat(rootView, View.ALPHA, 1f, 0f)
        rootFade.setDuration(animationDuration)
        val panelSlide = ObjectAnimator.ofFloat(contentView, View.TRANSLATION_Y, 0f, contentView!!.height.toFloat())
        panelSlide.setDuration(animationDuration)
        set.playTogether(rootFade, panelSlide)
        return set
    }

    override fun getType(): PageType {
        return PageType.CALENDAR
    }

    /**
     * The fragment is registered as the click listener for the header's title view.
     */
    override fun createHeader(activity: FragmentActivity): TitledHeaderView {
        val headerView: TitledHeaderView = CalendarDialog(activity)
        headerView.setClickListenerById(this, ResourceIds3.headerTitle)
        return headerView
    }

    override fun createPresenter(context: ClientContext): EvtaVioCalendarPresenter {
        return EvtaVioCalendarPresenter(context)
    }

    override fun getPresenterView(): EvtaVioCalendarView {
        return this
    }

    override fun setDateRangeListener(listener: EvtaVioCalendarView.DateRangeListener) {
        this.listener = listener
    }

    /**
     * Stacks the panel children vertically: filters, divider, month header, weekday strip, top
     * shade, calendar, bottom shade and search button. It then applies any preselection from the
     * arguments.
     */
    override fun createContentView(inflater: LayoutInflater, rootView: ViewGroup, savedInstanceState: Bundle?): View {
        val container = LinearLayout(context)
        container.setBackgroundColor(ContextCompat.getColor(rootView.context, ResourceIds2.calendarPanelBackground))
        container.orientation = LinearLayout.VERTICAL
        filtersContainer = buildFilterRow()
        container.addView(filtersContainer)

        val divider = View(context)
        divider.setBackgroundColor(ContextCompat.getColor(requireContext(), ResourceIds2.divider))
        // A 1 dp divider inset 12 dp on each side.
        val dividerHeight = DensityUtils.dpToPx(context, 1f)
        val params: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight)
        val sidePadding = DensityUtils.dpToPx(context, 12f)
        params.setMargins(sidePadding, 0, sidePadding, 0)
        container.addView(divider, params)

        container.addView(buildMonthHeader())
        val weekdayHeader = WeekdayHeaderView(rootView.context)
        weekdayHeader.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(rootView.context, 40f))
        weekdayHeader.setBackgroundColor(ContextCompat.getColor(rootView.context, ResourceIds2.weekdayHeaderBackground))
        container.addView(weekdayHeader)

        // A 10 dp shade running from the shadow colour into the calendar background above the
        // calendar. gradient2 below runs the other way.
        val gradient1 = View(context)
        gradient1.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 10f))
        val gradientDrawable1 = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ContextCompat.getColor(requireContext(), ResourceIds2.calendarShadowStart), ContextCompat.getColor(requireContext(), ResourceIds2.calendarBackground)))
        gradientDrawable1.cornerRadius = 0f
        gradient1.background = gradientDrawable1
        container.addView(gradient1)

        // This call creates calendarView. It must come before the addView below and before
        // updateMonthNavigation, which reads the available range.
        initCalendarView()
        container.addView(calendarView)

        val gradient2 = View(context)
        gradient2.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 10f))
        val gradientDrawable2 = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(ContextCompat.getColor(requireContext(), ResourceIds2.calendarBackground), ContextCompat.getColor(requireContext(), ResourceIds2.calendarShadowEnd)))
        gradientDrawable2.cornerRadius = 0f
        gradient2.background = gradientDrawable2
        container.addView(gradient2)

        // The button starts disabled at 30% alpha and stays that way until a range or filter is
        // chosen.
        searchButton = inflater.inflate(ViewResources.calendarSearchButton, container, false) as RoundedButton
        searchButton!!.isEnabled = false
        searchButton!!.setAlpha(0.3f)
        val text = requireContext().getString(StringRes.search)
        searchButton!!.text = Html.fromHtml("<b>$text</b>")
        searchButton!!.setOnClickListener { view: View -> onSearchClicked(view) }
        container.addView(searchButton)

        // Both keys default to -1. The calendar range is preselected only when both are present.
        val selFrom = if (arguments != null) requireArguments().getLong("selected_date_from", -1L) else -1L
        val selTo = if (arguments != null) requireArguments().getLong("selected_date_to", -1L) else -1L
        if (selFrom != -1L && selTo != -1L) {
            calendarView!!.setSelectedRange(selFrom, selTo)
            setRangeText(EvtaVioFilter.formatRange(selFrom, selTo))
            searchButton!!.isEnabled = true
            searchButton!!.setAlpha(1f)
        }
        // valueOf throws IllegalArgumentException when the name matches no TimeFilter. If the
        // filter is not among the enabled filters, no child matches and nothing changes. A match
        // replaces any range text set above with the filter's label.
        if (arguments != null) {
            val filterName = requireArguments().getString("predefined_filter")
            if (filterName != null) {
                val preFilter = EvtaVioFilter.TimeFilter.valueOf(filterName)
                for (i in 0 until filtersContainer!!.childCount) {
                    val view = filtersContainer!!.getChildAt(i)
                    if (view.tag == preFilter) {
                        selectedFilterView = view
                        updateFilterSelection()
                        setRangeText(preFilter.label(VelderioClient.getInstance()))
                    }
                }
            }
        }
        // Sets the month title and the arrow visibility for the initial month.
        updateMonthNavigation()
        return container
    }

    /**
     * Does nothing, and keeps the page open, unless the calendar has both ends of a range. The
     * filter argument is null when no preset is selected, for example after a manual calendar
     * pick. The page closes even if no listener was set.
     */
    private fun onSearchClicked(view: View) {
        DensityUtils.hideKeyboard(activity)
        if ((calendarView!!.calendarSelectedRangeFrom != null) && (calendarView!!.calendarSelectedRangeTo != null)) {
            if (listener != null) listener!!.onDateRangeChanged(
                calendarView!!.calendarSelectedRangeFrom!!.timeInMillis, calendarView!!.calendarSelectedRangeTo!!.timeInMillis,
                selectedFilterView?.tag as EvtaVioFilter.TimeFilter?, calendarView!!.isRangeConfirmed
            )
            closePage()
        }
    }

    /**
     * The template must contain {timeRange}. The first replace puts the closing bold tag in front
     * of the placeholder, and the second fills in the range. For example, "Search {timeRange}"
     * with the range "1–7" becomes "<b>Search </b>1–7". Without the placeholder, the whole
     * template is bold and the range is not shown.
     */
    private fun setRangeText(range: String) {
        val template = calendarView!!.context.getString(StringRes.searchRangeTemplate)
        // The part before the range stays bold
        searchButton!!.text = Html.fromHtml(
            "<b>" + template.replace("{timeRange}", "</b>{timeRange}").replace("{timeRange}", range)
        )
    }

    /**
     * Only the view equal to selectedFilterView is marked selected, so a null value clears them
     * all. The background and the filterText colour state list react to this flag.
     */
    private fun updateFilterSelection() {
        for (i in 0 until filtersContainer!!.childCount) {
            val view = filtersContainer!!.getChildAt(i)
            view.isSelected = view == selectedFilterView
        }
    }

    override fun isPanelEnabled(): Boolean {
        return true
    }

    /**
     * When the sheet reaches COLLAPSED, the page is popped. The isAdded check skips this once the
     * fragment is detached.
     */
    override fun onPanelStateChanged(panel: View?, previousState: BottomSheet.SheetState?, newState: BottomSheet.SheetState) {
        super.onPanelStateChanged(panel, previousState, newState)
        if (newState == BottomSheet.SheetState.COLLAPSED && isAdded) popPage(
            false
        )
    }

    /**
     * The range end is now, or available_date_to when that value is positive. The range start is
     * available_date_from when positive, otherwise three months before now (not before the range
     * end). A missing key in a present bundle reads as 0, so it falls back the same way.
     */
    private fun initCalendarView() {
        calendarAvailableRangeTo = Calendar.getInstance()
        val availableTo = arguments?.getLong("available_date_to")
        if (availableTo != null && availableTo > 0L) {
            calendarAvailableRangeTo!!.time = Date(availableTo)
        }
        calendarAvailableRangeFrom = Calendar.getInstance()
        val availableFrom = arguments?.getLong("available_date_from")
        if (availableFrom != null && availableFrom > 0L) {
            calendarAvailableRangeFrom!!.time = Date(availableFrom)
        } else {
            calendarAvailableRangeFrom!!.add(Calendar.MONTH, -3)
        }
        // The calendar opens on the month that contains the range end, normalised to day 1 at
        // midnight.
        displayedMonth.time = calendarAvailableRangeTo!!.time
        displayedMonth[Calendar.DAY_OF_MONTH] = 1
        displayedMonth[Calendar.HOUR_OF_DAY] = 0
        displayedMonth[Calendar.MINUTE] = 0
        displayedMonth[Calendar.SECOND] = 0
        displayedMonth[Calendar.MILLISECOND] = 0
        // A completed range from the calendar enables search, shows the formatted range and clears
        // any preset selection. Callbacks with a null end change nothing.
        calendarView = CalendarView(
            requireContext(), displayedMonth, calendarAvailableRangeFrom!!, calendarAvailableRangeTo!!,
            object : CalendarView.OnRangeSelectedListener {
                override fun onRangeSelected(from: Calendar?, to: Calendar?) {
                    if (from != null && to != null) {
                        searchButton!!.isEnabled = true
                        searchButton!!.setAlpha(1f)
                        setRangeText(EvtaVioFilter.formatRange(from.timeInMillis, to.timeInMillis))
                        selectedFilterView = null
                        updateFilterSelection()
                    }
                }
            }
        )
        calendarView!!.setBackgroundColor(ContextCompat.getColor(requireContext(), ResourceIds2.calendarBackground))
        // A height of 0 with weight 1 lets the calendar fill whatever vertical space the
        // fixed-height siblings leave.
        calendarView!!.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
    }

    /**
     * Pushes the shifted month into the calendar, then refreshes the title and arrows.
     */
    private fun refreshCalendarMonth() {
        calendarView!!.setDisplayedMonth(displayedMonth)
        updateMonthNavigation()
    }

    /**
     * The previous arrow compares whole months as year*12+month. For example, if the previous
     * month is December of year Y-1 and the range starts in November of Y-1, then (Y-1)*12+11 is
     * not less than (Y-1)*12+10 and the arrow stays visible. If the range starts in January of Y,
     * the arrow is hidden. The next arrow instead compares the exact instant of the next month's
     * first midnight with the range end, so a mid-month end hides it. monthTitle, monthPrev and
     * monthNext must already exist.
     */
    private fun updateMonthNavigation() {
        monthTitle!!.text = monthFormat.format(displayedMonth.time)

        tempMonth.time = displayedMonth.time
        tempMonth.add(Calendar.MONTH, -1)
        val prevTotal = tempMonth[Calendar.YEAR] * 12 + tempMonth[Calendar.MONTH]
        val minTotal = calendarAvailableRangeFrom!![Calendar.YEAR] * 12 + calendarAvailableRangeFrom!![Calendar.MONTH]
        monthPrev!!.visibility = if (prevTotal < minTotal) View.GONE else View.VISIBLE

        tempMonth.time = displayedMonth.time
        tempMonth.add(Calendar.MONTH, 1)
        monthNext!!.visibility = if (tempMonth.after(calendarAvailableRangeTo)) View.GONE else View.VISIBLE
    }

    /**
     * Creates one equal-width chip for each filter the theme enables. Each chip's tag is its
     * TimeFilter, which the argument preselection looks up and the search passes on. Every chip
     * except the last gets an 8 dp right gap. An empty filter list gives an empty row.
     */
    private fun buildFilterRow(): ViewGroup {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val rowParams: ViewGroup.MarginLayoutParams = BottomSheet.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val margin = DensityUtils.dpToPx(context, 12f)
        rowParams.setMargins(margin, margin, margin, margin)
        row.layoutParams = rowParams
        val toggle = ConfigHolder.getTheme().enabledTimeFilters
        toggle.forEachIndexed { i, filter ->
            val filterView = BaseTextView(context)
            filterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            filterView.text = filter.label(VelderioClient.getInstance())
            filterView.gravity = Gravity.CENTER
            filterView.tag = filter
            filterView.setBackgroundResource(ResourceIdsSecondary.filterBackground)
            filterView.setTextColor(ContextCompat.getColorStateList(requireContext(), ResourceIds2.filterText))
            val padding = DensityUtils.dpToPx(context, 2f)
            filterView.setPadding(padding, padding, padding, padding)
            filterView.setOnClickListener { view: View -> onFilterClicked(filter, view) }
            val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            lp.gravity = Gravity.CENTER_VERTICAL
            if (i < toggle.size - 1) {
                lp.rightMargin = DensityUtils.dpToPx(context, 8f)
            }
            filterView.minHeight = DensityUtils.dpToPx(requireContext(), 32f)
            row.addView(filterView, lp)
        }
        return row
    }

    /**
     * Builds a 48 dp header with the previous arrow at the start, the title centred and the next
     * arrow at the end. It assigns monthPrev, monthTitle and monthNext for updateMonthNavigation.
     */
    private fun buildMonthHeader(): View {
        val headerRow = FrameLayout(requireContext())
        headerRow.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 48f))
        val hPad = DensityUtils.dpToPx(requireContext(), 12f)
        headerRow.setPadding(hPad, 0, hPad, 0)
        val tintColor = ContextCompat.getColor(requireContext(), ResourceIds2.monthNavigation)

        monthPrev = FontIconView(requireContext())
        monthPrev!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        monthPrev!!.setText(StringRes.iconChevronLeft)
        monthPrev!!.setTextColor(tintColor)
        monthPrev!!.setOnClickListener { view: View -> onPreviousMonthClick(view) }
        var params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_VERTICAL
        headerRow.addView(monthPrev, params)

        monthTitle = BaseTextView(context)
        monthTitle!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        monthTitle!!.setTypeface(ConfigHolder.getTypefaces().getTypeface(requireContext()))
        monthTitle!!.setTextColor(tintColor)
        monthTitle!!.gravity = Gravity.CENTER
        monthTitle!!.setOnClickListener { view: View -> onMonthTitleClick(view) }
        params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER
        headerRow.addView(monthTitle, params)

        monthNext = FontIconView(context)
        monthNext!!.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
        monthNext!!.setText(StringRes.iconChevronRight)
        monthNext!!.setTextColor(tintColor)
        monthNext!!.setOnClickListener { view: View -> onNextMonthClick(view) }
        params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.END or Gravity.CENTER_VERTICAL
        headerRow.addView(monthNext, params)

        return headerRow
    }

    /**
     * Clicking the chip that is already selected is ignored. Otherwise the filter's own start and
     * end are applied to the calendar, which is invalidated to redraw. The button then shows the
     * filter label instead of a formatted range.
     */
    private fun onFilterClicked(filter: EvtaVioFilter.TimeFilter, view: View) {
        if (view == selectedFilterView) return
        selectedFilterView = view
        updateFilterSelection()
        val fromTime = filter.fromMillis()
        val toTime = filter.toMillis()
        calendarView!!.setSelectedRange(fromTime, toTime)
        calendarView!!.invalidate()
        setRangeText(filter.label(VelderioClient.getInstance()))
        searchButton!!.setEnabled(true)
        searchButton!!.setAlpha(1f)
    }

    /**
     * Nothing here checks the bounds. Only the arrow's visibility, recomputed in
     * refreshCalendarMonth, stops the user from going past the available range.
     */
    private fun onPreviousMonthClick(view: View) {
        displayedMonth.add(Calendar.MONTH, -1)
        refreshCalendarMonth()
    }

    /**
     * Opening the month picker is left entirely to CalendarView.
     */
    private fun onMonthTitleClick(view: View) {
        calendarView!!.showMonthPicker()
    }

    private fun onNextMonthClick(view: View) {
        displayedMonth.add(Calendar.MONTH, 1)
        refreshCalendarMonth()
    }

    /**
     * Draws seven upper-cased, locale-formatted short weekday names in equal columns, starting
     * from the locale's first day of the week.
     */
    internal class WeekdayHeaderView(context: Context) : View(context) {
        private val paint = Paint()
        private val textBounds = Rect()
        private val calendar: Calendar = Calendar.getInstance()
        private val dayFormat: SimpleDateFormat = SimpleDateFormat("EEE", Locale.getDefault())
        private val sidePadding: Int

        init {
            // A plain View skips onDraw by default, so drawing must be switched on.
            setWillNotDraw(false)
            paint.setTextSize(DensityUtils.dpToPx(context, 12f).toFloat())
            paint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
            paint.setColor(ContextCompat.getColor(context, ResourceIds2.weekdayText))
            paint.setAntiAlias(true)
            // The side inset uses the calendarSidePadding dimension, so the columns span the same
            // width as that padding leaves.
            sidePadding = getResources().getDimensionPixelSize(ResourceIdsPrimary.calendarSidePadding)
        }

        /**
         * The column width is the width minus both insets, divided by 7. For example, a width of
         * 1080 with an inset of 24 gives 1032 / 7 ≈ 147.4 px per column. Each name is centred
         * horizontally in its column. The loop wraps from SATURDAY to SUNDAY and stops on
         * returning to the first day. With MONDAY first, it draws Monday to Saturday, then Sunday,
         * then stops: always seven columns.
         */
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)
            val contentWidth = width - sidePadding * 2
            val cellWidth = contentWidth / 7f
            var localDay = calendar.firstDayOfWeek
            val first = localDay
            var col = 0
            while (true) {
                calendar[Calendar.DAY_OF_WEEK] = localDay
                val dayName = dayFormat.format(calendar.time).uppercase(Locale.getDefault())
                paint.getTextBounds(dayName, 0, dayName.length, textBounds)
                val x = sidePadding + col * cellWidth + (cellWidth - textBounds.width()) / 2f
                // The baseline is the vertical middle plus half the text height (integer
                // division), which roughly centres the glyphs.
                val y = height / 2f + textBounds.height() / 2
                canvas.drawText(dayName, x, y, paint)
                if (localDay == Calendar.SATURDAY) localDay = Calendar.SUNDAY else localDay++
                col++
                if (localDay == first) break
            }
        }
    }

    /**
     * The header for this panel. It uses a theme-made rounded background, hides the collapse icon,
     * has no pill, and shows the calendar title in the header text colour.
     */
    class CalendarDialog(context: Context) : TitledHeaderView(context) {
        override fun setup(context: Context) {
            super.setup(context)

            background2 = ConfigHolder.getTheme().createRoundedBackground(context, ResourceIds2.headerBackground)
            setBackground(background2)

            findViewById<View>(ResourceIds3.titledHeaderCollapseIcon).visibility = GONE
            titleText.setTextColor(ContextCompat.getColor(context, ResourceIds2.headerText))
            setTitle(context.getString(StringRes.calendarTitle))
        }

        override fun hasPill(): Boolean {
            return false
        }

        /**
         * Replaces the title's layout params so that it is centred, with a left margin from the
         * headerTitleMargin dimension.
         */
        override fun createTitleText(context: Context): BaseTextView? {
            val tv = super.createTitleText(context)
            val tvLp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
            tvLp.gravity = Gravity.CENTER
            tvLp.leftMargin = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.headerTitleMargin)
            tv.setLayoutParams(tvLp)
            tv.setTextColor(ContextCompat.getColor(context, ResourceIds2.headerText))
            return tv
        }
    }
}

/*
 * Drives a generic filter bar built on a RadioGroup, where each RadioButton is tagged with the
 * filter it stands for. setFilters either reuses the existing buttons or rebuilds them, and
 * setAvailableFilters only toggles visibility and enabled state. Checked changes come back through
 * onCheckedChanged, are mapped from the button to its tag, and are fanned out to the registered
 * listeners. Screen-host calls are delegated to the parent view.
 */
package app.lobby

import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import app.tabs.FilterView
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.navigation.Navigator

open class FiltersView<T : FilterView.Filter>(
    private val parentView: ScreenHost,
    val radioGroup: RadioGroup
) : ScreenHost by parentView, FilterView<T>, RadioGroup.OnCheckedChangeListener {
    private val callbacks: MutableList<FilterView.FilterSelectionListener<T>> = ArrayList()

    override fun setAvailableFilters(filters: Collection<T>, goneCount: Int) {
        // The bar shows only when more filters than goneCount are offered and it holds at least
        // two buttons; for example, 3 filters, goneCount 1 and 4 buttons leave it visible.
        radioGroup.visibility =
            if (filters.size > goneCount && radioGroup.childCount > 1) View.VISIBLE else View.GONE
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i) as RadioButton
            radioButton.isEnabled = filters.contains(radioButton.tag as T)
        }
    }

    override fun addFilterListener(listener: FilterView.FilterSelectionListener<T>) {
        // The list allows duplicates, so a listener added twice is called twice; remove drops one
        // occurrence.
        callbacks.add(listener)
    }

    override fun removeFilterListener(listener: FilterView.FilterSelectionListener<T>) {
        callbacks.remove(listener)
    }

    override fun setFilters(filters: List<T>, selectedFilter: T?) {
        radioGroup.visibility = if (filters.size > 1) View.VISIBLE else View.GONE
        var filtersEquals = filters.size == radioGroup.childCount

        // Existing buttons are reused only when they hold the same filters in the same order
        if (filtersEquals) {
            // Tags are compared with equals here and in findFilterButton, but the initial selection
            // matches by identity.
            val filtered = filters.filterIndexed{index, element ->  radioGroup.getChildAt(index).tag == element }
            // Any position whose tag differs is dropped, so the count falls below filters.size and
            // forces a rebuild.
            filtersEquals = filtered.size == filters.size
        }

        if (!filtersEquals) {
            // On a rebuild the checked state is set as each button is created, so listeners are
            // not told of the selection.
            radioGroup.removeAllViews()
            for (filter in filters) {
                addFilterButton(filter, filter === selectedFilter)
            }
        } else if (this.selectedFilter != selectedFilter && selectedFilter != null) {
            // On reuse, checking the button goes through the group, which reports it to
            // onCheckedChanged and so notifies listeners; a null selection leaves the current
            // check untouched.
            selectFilter(selectedFilter)
        }
    }

    open fun notifyChecked(filter: T) {
        // Listeners are called in the order they were added.
        for (callback in callbacks) {
            callback.onFilterSelected(filter)
        }
    }

    private fun addFilterButton(filter: T, selected: Boolean) {
        val radioButton = createFilterButton(filter)
        radioButton.setText(filter.getDisplayName(VelderioClient.getInstance()))

        // The tag links the button back to its filter for lookup, selection and notification.
        radioButton.tag = filter

        radioGroup.addView(radioButton)

        // Set the initial state without notifying listeners
        radioGroup.setOnCheckedChangeListener(null)
        radioButton.isChecked = selected
        // The group receives this object as its listener only here, when a button is added.
        radioGroup.setOnCheckedChangeListener(this)
    }

    open fun createFilterButton(filter: T): RadioButton {
        return LayoutInflater.from(radioGroup.context)
            .inflate(ViewResources.carouselFilterRadioButton, radioGroup, false) as RadioButton
    }

    private fun findFilterButton(filter: T): RadioButton? {
        for (i in 0 until radioGroup.childCount) {
            val radioButton = radioGroup.getChildAt(i) as RadioButton
            if (radioButton.tag == filter) {
                return radioButton
            }
        }
        // No match makes selectFilter a no-op.
        return null
    }

    open fun selectFilter(filter: T) {
        val filterButton = findFilterButton(filter)
        filterButton?.isChecked = true
    }

    override val selectedFilter: T?
        get() {
            // With nothing checked the id is -1, no view is found, and the result is null.
            return radioGroup.findViewById<View>(radioGroup.checkedRadioButtonId)?.tag as? T
        }

    override fun getNavigation(): Navigator? {
        // Visibility and navigation are answered by the parent host.
        return parentView.getNavigation()
    }

    override fun isVisible2(): Boolean {
        return parentView.isVisible2()
    }

    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        for (i in 0 until group.childCount) {
            if (group.getChildAt(i).id == checkedId) {
                // Only the first button with the checked id is reported.
                notifyChecked(group.getChildAt(i).tag as T)
                break
            }
        }
    }
}

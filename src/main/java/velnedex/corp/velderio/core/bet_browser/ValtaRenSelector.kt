/*
 * Navigation entry for a selector that shows items with one optionally preselected, or closes
 * without a choice; the companion holds initiator strings and their argument key.
 */
package velnedex.corp.velderio.core.bet_browser

import velnedex.corp.velderio.core.navigation.NavigationEntry

interface ValtaRenSelector : NavigationEntry {

    fun showFilterOptions(allItems: List<SelectableItem>, selectedItem: SelectableItem?)

    /**
     * Closes the selector without a choice.
     */
    fun dismiss()

    /**
     * Equality needs both id and name to match, so two items with the same id but different names
     * are unequal in list contains or indexOf checks.
     */
    class SelectableItem(val id: String, val name: String) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SelectableItem) return false

            if (id != other.id) return false
            if (name != other.name) return false

            return true
        }

        override fun hashCode(): Int {
            // Combines both fields' hashes with the multiplier 31, consistent with equals.
            var result = id.hashCode()
            result = 31 * result + name.hashCode()
            return result
        }

        override fun toString(): String {
            return "Item(id=$id, name=$name)"
        }


    }

    companion object {
        const val ARG_INITIATOR = "arg_initiator";
        const val INITIATOR_BB_FILTER1 = "bb_filter1"
        const val INITIATOR_BB_FILTER2 = "bb_filter2"
        const val INITIATOR_EP_PLAYERS = "ep_players"
        const val INITIATOR_COUPON_SORT = "coupon_sort"
        const val INITIATOR_RACING_SORT = "racing_sort"
        const val INITIATOR_OUTRIGHT_SWITCHER = "otright_switcher"
        const val INITIATOR_MY_BET_CASHOUT_FILTER = "my_bet_cashout_filter"
    }
}

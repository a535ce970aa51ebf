/*
 * Models list rows as a sealed hierarchy where every row exposes a string key, either derived from
 * its fields or fixed per type. Trending, Gradient, RecentRecord and Kits are nested data carriers
 * that do not implement MenuItem.
 */
package app.valtaren.az

import velnedex.corp.velderio.client.ResourceIds2

sealed interface MenuItem {
    val key: String

    data class Header(val title: String) : MenuItem {
        /**
         * The key is the title itself, so two headers with the same title share a key.
         */
        override val key: String
            get() = title

    }

    data class TrendingSection(val trendingItems: List<Trending>) : MenuItem {
        override val key = "trending_section"
    }

    data class Recent(val records: List<RecentRecord>) : MenuItem {
        override val key = "RECENT_RECORDS"
    }

    data class Coupon(
        val id: String,
        val name: String,
        val icon: String,
        val iconUrl: String?,
    ) : MenuItem {
        /**
         * The prefix keeps coupon keys apart from category keys with the same id, so id "5" gives
         * "coupon_5" rather than "category_5".
         */
        override val key = "coupon_$id"
    }

    data class Category(
        val id: String,
        val name: String,
        val icon: String,
        val isPinned: Boolean,
        val isFavorite: Boolean,
    ) : MenuItem {
        /**
         * The favourite flag switches the prefix, so id "5" yields "favourite_5" when favourited
         * and "category_5" otherwise, and toggling the flag changes the key.
         */
        override val key = (if (isFavorite) "favourite_" else "category_") + id
    }

    data object Divider : MenuItem {
        const val KEY = "divider"

        override val key: String
            get() = KEY
    }

    data class Trending(
        val trendingKey: String,
        val title: String,
        val icon: String,
        val iconUrl: String? = null,
        val iconColorRes: Int = ResourceIds2.trendingIconColor,
        val iconRes: Int? = null,
        val fontIconSizeSp: Int = 16,
        val gradient: Gradient? = null,
    )

    data class Gradient(val colorRes: Int, val alpha: Float = 0.2f)

    data class RecentRecord(
        val recordKey: String,
        val name: String,
        val icon: String,
        val iconRes: Int?,
        val kits: Kits?,
        val iconUrl: String?,
        val iconColorRes: Int,
    )

    data class Kits(
        val homeUrl: String?,
        val awayUrl: String?
    )
}

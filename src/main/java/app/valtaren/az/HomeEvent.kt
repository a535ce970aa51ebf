/*
 * Sealed set of click events, each carrying the id or key of the tapped item, or the whole
 * category for pin clicks.
 */
package app.valtaren.az

sealed interface HomeEvent {
    data object SearchClick : HomeEvent
    data class CouponClick(val couponId: String) : HomeEvent
    data class CategoryClick(val categoryId: String) : HomeEvent
    data class CategoryPinClick(val category: MenuItem.Category) : HomeEvent
    data class RecentClick(val recordKey: String) : HomeEvent
    data class TrendingClick(val trendingKey: String) : HomeEvent
}

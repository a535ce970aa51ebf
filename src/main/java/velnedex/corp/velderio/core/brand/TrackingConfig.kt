package velnedex.corp.velderio.core.brand

/**
 * Brand settings of the tracking; BrandCoreConfig defaults it to DefaultBrandExtensions.
 */
interface TrackingConfig {
    /**
     * The trait the user id is sent under when the featureToggles' useNewTrackingLSBID is on.
     */
    val userIdTraitName: String
        get() = "userId"

    /**
     * Whether the brand tracks search results and bet placements.
     */
    val isEnabled: Boolean
        get() = true
}

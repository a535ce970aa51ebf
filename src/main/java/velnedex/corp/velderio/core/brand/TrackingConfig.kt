package velnedex.corp.velderio.core.brand

/**
 * Marker interface with no members; BrandCoreConfig defaults it to DefaultBrandExtensions.
 */
interface TrackingConfig

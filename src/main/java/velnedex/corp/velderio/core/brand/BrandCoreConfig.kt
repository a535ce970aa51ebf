/*
 * Bundles the brand-level settings into one data class with read-only properties. The caller must
 * pass five values; any other parameter left out gets a newly built default object on each
 * construction. Because of @JvmOverloads, Java callers can leave out defaulted parameters, but
 * only from the end of the list and in order. Equality, hashCode and copy cover only the
 * constructor properties, and the three getters in the body simply return existing properties
 * under shorter names.
 */
package velnedex.corp.velderio.core.brand

import velnedex.corp.velderio.core.app_config.AppConfigProvider
import velnedex.corp.velderio.core.app_config.NetworkAppConfigProvider
import velnedex.corp.velderio.core.brand.impl.AppMaintenanceHooks
import velnedex.corp.velderio.core.brand.impl.CasinoBrandLinks
import velnedex.corp.velderio.core.brand.impl.DefaultBrandExtensions
import velnedex.corp.velderio.core.brand.impl.DefaultBrandSettings
import velnedex.corp.velderio.core.brand.impl.DefaultEvtaVioConfig
import velnedex.corp.velderio.core.brand.impl.DefaultSliderGamesConfig
import velnedex.corp.velderio.core.brand.impl.RegulationFooterFactory
import velnedex.corp.velderio.core.brand.impl.WebBrandConfig
import velnedex.corp.velderio.core.geo_locale.GeoLocaleProvider

/**
 * Aggregated brand configuration.
 * Configs that are not passed explicitly fall back to their default implementations.
 */
data class BrandCoreConfig @JvmOverloads constructor(
    val environmentConfig: BrandHttpSettings,
    val geoLocaleProvider: GeoLocaleProvider,
    val deepLinkConfig: BrandPredicate,
    val serviceIndicator: String,
    val authConfig: BrandLoginSource,
    val featureConfig: BrandFeatures = BrandFeatures(),
    val portalConfig: BrandWebSettings = WebBrandConfig(),
    val gatewayConfig: BrandInterceptorProvider = AppMaintenanceHooks(),
    val regulationsConfig: BrandRegulationSource = RegulationFooterFactory(),
    val bettingConfig: BrandSettings = DefaultBrandSettings(),
    val sliderGamesConfig: SliderGamesConfig = DefaultSliderGamesConfig(),
    val appConfigProvider: AppConfigProvider = NetworkAppConfigProvider(),
    val gateWayUrlBuilder: BrandUrlProvider = BrandHttpConfig(),
    val casinoConfig: CasinoConfig = CasinoBrandLinks(),
    val trackingConfig: TrackingConfig = DefaultBrandExtensions(),
    val evtaVioConfig: EvtaVioConfig = DefaultEvtaVioConfig(),
    val accountConfig: AccountConfig = AccountConfig(),
    val valtaRenConfig: ValtaRenConfig = ValtaRenConfig(),
    val kycRules: KycRules = KycRules(),
    val socketSettings: SocketSettings = SocketSettings(),
    val squadsConfig: SquadsConfig = SquadsConfig(),
) {
    /**
     * Returns featureConfig itself, so both names always give the same object; to change it, use
     * copy with featureConfig.
     */
    val features: BrandFeatures
        get() = featureConfig

    /**
     * Alias for bettingConfig that is read on each access; as a body property it is left out of
     * equals and copy.
     */
    val settings: BrandSettings
        get() = bettingConfig

    /**
     * Reads trackingConfig, which is a new DefaultBrandExtensions when the constructor was not
     * given one.
     */
    val tracking: TrackingConfig
        get() = trackingConfig
}

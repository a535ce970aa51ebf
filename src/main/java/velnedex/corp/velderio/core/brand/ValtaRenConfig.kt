package velnedex.corp.velderio.core.brand

/**
 * What the brand offers in the sports browser. Open, so a brand can narrow it.
 */
open class ValtaRenConfig {

    /**
     * Whether category headers show their action.
     */
    open val isCategoryActionEnabled: Boolean = true
}

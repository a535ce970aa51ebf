package velnedex.corp.velderio.core.brand

/**
 * The brand's web squads path, appended to the web portal base URL in the shared squads link.
 * Open, so a brand can move it.
 */
open class SquadsConfig(open val webPath: String = "/squads")

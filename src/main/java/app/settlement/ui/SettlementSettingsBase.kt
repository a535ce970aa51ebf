package app.settlement.ui

import velnedex.corp.velderio.core.brand.impl.DefaultBrandSettings

/**
 * This class declares no members of its own; it only narrows the DefaultBrandSettings type.
 */
public abstract class SettlementSettingsBase : DefaultBrandSettings()

package app.settlement.ui

import velnedex.corp.velderio.core.brand.impl.BaseBrandSettings

/**
 * This class declares no members of its own; it only narrows the BaseBrandSettings type.
 */
public abstract class SettlementSettingsBase : BaseBrandSettings()

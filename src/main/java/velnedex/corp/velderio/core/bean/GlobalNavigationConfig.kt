/*
 * Models the global navigation and shortcuts bar as lists of items. Each item has a name, type,
 * view type and id, link and deeplink data. As a ConfigToggle, its enabled state also depends on
 * brand configuration flags. getNavigation returns the app config's navigation only when the brand
 * marks global navigation visible. The companion holds string constants for item ids, item types
 * and a view type.
 */
package velnedex.corp.velderio.core.bean

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig.BetCodeFeature
import velnedex.corp.velderio.core.bean.AppConfig.BetCodeFeature.ToggleState
import com.google.gson.annotations.SerializedName

data class GlobalNavigationConfig(
    @field:SerializedName("globalNavigation")
    var globalNavigation: List<Item> = emptyList(),
    @field:SerializedName("shortcutsBar")
    var shortcutsBar: List<Item> = emptyList()
) : ConfigToggle<BetCodeFeature>() {
    data class Item(
        @field:SerializedName("data")
        var data: Data = Data(),
        @field:SerializedName("name")
        var name: String = "",
        @field:SerializedName("type")
        var type: String = "",
        @field:SerializedName("viewtype")
        var viewType: String = ""
    ) {
        data class Data(
            @field:SerializedName("id")
            var id: String? = null,
            @field:SerializedName("link")
            var link: String? = null,
            @field:SerializedName("deeplink")
            var deeplink: String? = null,
        )
    }

    override fun isEnabled(clientContext: ClientContext): Boolean {
        // Read before the isDisabled check but used only for the ON and EXPERIMENT states.
        val isFromBrandConfig = clientContext.brandConfig.features.isNavigationEnabled
        if (isDisabled(clientContext)) return false
        val toggleState = toggle.state
        if (ToggleState.OFF == toggleState) return false;
        if (ToggleState.ON == toggleState) return isFromBrandConfig
        // Uses the local gateway config instead of isInExperiment. A missing config gives a null
        // name, which fails the comparison, so EXPERIMENT then returns false.
        val config = clientContext.localSettings.getGatewayConfig(experimentKey)
        // The comparison ignores case, so a config named "VARIANT_B" also counts as in the
        // experiment.
        val isInExperiment = "variant_b".equals(config?.name, ignoreCase=true)
        return isFromBrandConfig && isInExperiment
    }

    companion object {
        const val ID_VEGAS = "VEGAS"
        const val TYPE_APP_TARGET = "apptarget"
        const val TYPE_LSM = "lsm"
        const val TYPE_EXTERNAL = "external"
        const val TYPE_CASINO_GAME = "casinogame"
        const val VIEW_TYPE_LOGO = "logo"

        const val SH_ID_PICK6 = "PICK6"
        const val SH_ID_FIVES = "FIVES"
        const val SH_ID_PROMOTIONS = "PROMOTIONS"
        const val SH_ID_SEARCH = "SEARCH"
        const val SH_ID_RESPONSIBLE_GAMBLING = "RESPONSIBLEGAMBLING"

        @JvmStatic
        fun getNavigation(context: ClientContext):GlobalNavigationConfig? {
            val appConfig = context.appConfigManager.appConfig
            val navigation = appConfig?.features?.navigation
            // Checks isGlobalNavigationVisible, a different brand flag from the
            // isNavigationEnabled that isEnabled uses.
            val isFromBrandConfig = context.brandConfig.features.isGlobalNavigationVisible
            if (!isFromBrandConfig) return null
            // Returns null when the app config or its features are absent. The toggle state is not
            // consulted here.
            return navigation
        }
    }
}

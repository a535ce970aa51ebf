/*
 * Adds a typed default config and an experiment key to a feature flag, and derives enabled state
 * and config from the toggle state. isEnabled checks isDisabled first, then maps each state to a
 * result. For EXPERIMENT it uses isInExperiment, which returns false unless a subclass overrides
 * it. getConfig asks the experiment config manager for EXPERIMENT, returns defaultConfig for ON,
 * and returns null otherwise.
 */
package velnedex.corp.velderio.core.bean

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.AppConfig.BetCodeFeature
import velnedex.corp.velderio.core.bean.AppConfig.BetCodeFeature.ToggleState
import com.google.gson.annotations.SerializedName

open class ConfigToggle<T> : BetCodeFeature() {

    @field:SerializedName("defaultConfig")
    var defaultConfig: T? = null

    /**
     * Gson skips transient fields, so this flag comes only from code or subclass overrides, never
     * from JSON.
     */
    @Transient
    open var excludedFromAutoExposure: Boolean = false

    @field:SerializedName("experiment_key")
    var experimentKey: String? = ""

    override fun isEnabled(clientContext: ClientContext): Boolean {
        // If isDisabled returns true, the result is false even when the state is ON.
        if (isDisabled(clientContext)) return false
        return when (toggle.state) {
            ToggleState.EXPERIMENT -> isInExperiment(clientContext)
            ToggleState.OFF -> false
            ToggleState.ON -> true
        }
    }
    open fun getConfig(context: ClientContext, clazz: Class<T>): T? {
        return when (toggle.state) {
            ToggleState.EXPERIMENT -> context.experimentConfigManager.getValue(
                experimentKey,
                defaultConfig,
                clazz,
            )
            ToggleState.ON -> defaultConfig
            else -> null
        }
    }

    open fun isInExperiment(context: ClientContext): Boolean {
        return false
    }

    open fun isExperimentEnabled(
        context: ClientContext,
        experiment: ExperimentConfig.Experiment?,
    ): Boolean {
        return true
    }

    /**
     * Returns defaultConfig in every toggle state and never looks up the experiment.
     */
    class DefaultValueToggle<T> : ConfigToggle<T>() {
        override fun getConfig(context: ClientContext, clazz: Class<T>): T? {
            return defaultConfig
        }
    }
}

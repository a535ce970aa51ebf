package velnedex.corp.velderio.core.experiment_config

import com.google.gson.Gson
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.app_config.AppConfigManager
import velnedex.corp.velderio.core.bean.AppConfig
import velnedex.corp.velderio.core.bean.ConfigToggle
import velnedex.corp.velderio.core.bean.ExperimentConfig
import velnedex.corp.velderio.core.login.LoginManager
import velnedex.corp.velderio.core.tasks.AsyncTask
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Loads the A/B experiment config once the app config is there, assigns one variant per
 * experiment a registered toggle takes part in, and tells listeners when the config or the user
 * changed.
 */
class ExperimentConfigManager(private val clientContext: ClientContext) :
    AppConfigManager.AppConfigListener, LoginManager.LoginListenerAdapter() {

    /**
     * What made the experiment config change.
     */
    enum class Trigger {
        CONFIG_LOADED,
        LOGIN,
        LOGOUT,
    }

    interface ExperimentListener {
        fun onExperimentChanged(config: ExperimentConfig?, trigger: Trigger)
    }

    private val listeners = CopyOnWriteArraySet<ExperimentListener>()
    private val toggles = CopyOnWriteArraySet<ConfigToggle<*>>()
    private val assignedVariants = ConcurrentHashMap<String, ExperimentConfig.ExperimentVariant>()

    @Volatile
    private var config: ExperimentConfig? = null

    @Volatile
    private var loadTask: AsyncTask<ExperimentConfig>? = null

    fun getConfig(): ExperimentConfig? = config

    fun addListener(listener: ExperimentListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ExperimentListener) {
        listeners.remove(listener)
    }

    /**
     * Registers a toggle whose experiment key takes part in the assignment; its variant is picked
     * at once when the config is already loaded.
     */
    fun register(toggle: ConfigToggle<*>) {
        toggles.add(toggle)
        config?.let { assignVariant(it, toggle) }
    }

    /**
     * The config of the variant assigned for experimentKey read as clazz, or defaultValue when the
     * user is in no variant of it.
     */
    fun <T> getValue(experimentKey: String?, defaultValue: T?, clazz: Class<T>): T? {
        if (experimentKey.isNullOrEmpty()) {
            return defaultValue
        }
        val variant = assignedVariants[experimentKey] ?: return defaultValue
        return Gson().fromJson(variant.data, clazz) ?: defaultValue
    }

    fun getVariant(experimentKey: String): ExperimentConfig.ExperimentVariant? = assignedVariants[experimentKey]

    override fun onAppConfigChanged(prev: AppConfig?, next: AppConfig?) {
        if (next != null && config == null && loadTask == null) {
            loadConfig()
        }
    }

    private fun loadConfig() {
        val task = LoadExperimentConfigTask(clientContext)
        loadTask = task
        task.setListener(object : AsyncTask.TaskListener<ExperimentConfig> {
            override fun onResult(status: AsyncTask.TaskStatus, result: ExperimentConfig?) {
                loadTask = null
                if (result != null) {
                    applyConfig(result)
                }
            }

            override fun onError(status: AsyncTask.TaskStatus, exception: Exception) {
                loadTask = null
            }
        }).start()
    }

    private fun applyConfig(newConfig: ExperimentConfig) {
        config = newConfig
        assignedVariants.keys.retainAll(newConfig.experiments.keys)
        for (toggle in toggles) {
            assignVariant(newConfig, toggle)
        }
        notifyListeners(Trigger.CONFIG_LOADED)
    }

    /**
     * A variant, once picked, stays for the experiment until the config drops it.
     */
    private fun assignVariant(config: ExperimentConfig, toggle: ConfigToggle<*>) {
        val key = toggle.experimentKey
        if (key.isNullOrEmpty() || assignedVariants.containsKey(key)) {
            return
        }
        val experiment = config.experiments[key] ?: return
        if (!toggle.isExperimentEnabled(clientContext, experiment)) {
            return
        }
        experiment.pickVariant()?.let { assignedVariants[key] = it }
    }

    /**
     * Stops a load in progress; the next app config change starts a new one.
     */
    fun stopUpdates() {
        loadTask?.cancel()
        loadTask = null
    }

    override fun onLoginSuccess(aLoginMode: LoginManager.LoginMode?, aLoginSession: velnedex.corp.velderio.core.login.LoginSession?) {
        notifyListeners(Trigger.LOGIN)
    }

    override fun onLoginCancelled() {
        notifyListeners(Trigger.LOGOUT)
    }

    private fun notifyListeners(trigger: Trigger) {
        val current = config
        for (listener in listeners) {
            listener.onExperimentChanged(current, trigger)
        }
    }
}

/*
 * Fetches the experiment configuration over HTTP and parses it into an ExperimentConfig as
 * background work. doInBackground resolves the URL from the current environment and calls get with
 * an empty map and null. It then parses the response body with a Gson instance that has the custom
 * deserializer registered.
 */
package velnedex.corp.velderio.core.experiment_config

import com.google.gson.GsonBuilder
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.ExperimentConfig
import velnedex.corp.velderio.core.bean.ExperimentConfigDeserializer
import velnedex.corp.velderio.core.tasks.AsyncTask

class LoadExperimentConfigTask(private val clientContext: ClientContext) : AsyncTask<ExperimentConfig>(clientContext) {
    override fun doInBackground(): ExperimentConfig {
        val url = clientContext.currentEnvironment.resolveExperimentConfigUrl(clientContext)
        val response = clientContext.httpClient.get(url, HashMap(), null)
        return GsonBuilder()
            .registerTypeAdapter(ExperimentConfig::class.java, ExperimentConfigDeserializer())
            .create()
            .fromJson(response.body, ExperimentConfig::class.java)
    }
}

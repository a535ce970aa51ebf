/*
 * Builds an ExperimentConfig from JSON whose experiments array holds objects with a key,
 * attributes and a variants object keyed by variant name.
 */
package velnedex.corp.velderio.core.bean

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

class ExperimentConfigDeserializer: JsonDeserializer<ExperimentConfig> {
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): ExperimentConfig {
        return json
            .asJsonObject
            .getAsJsonArray("experiments")
            .map {
                it.asJsonObject
            }
            .map {
                // Each variants entry becomes a variant named by its key. Its percentage is read
                // from the entry, and the whole entry object is kept as its data. A missing
                // attributes object gives null, which Experiment accepts.
                it.get("key").asString to ExperimentConfig.Experiment(
                    it.getAsJsonObject("attributes"),
                    it.getAsJsonObject("variants").entrySet().map { entry ->
                        ExperimentConfig.ExperimentVariant(
                            entry.key,
                            entry.value.asJsonObject.get("percentage").asInt,
                            entry.value.asJsonObject,
                        )
                    }
                )
            }
            .toMap().let {
                ExperimentConfig(it)
            }
    }

}

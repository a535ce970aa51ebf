/*
 * Holds experiments keyed by string, each with optional attributes and variants whose percentages
 * weight a random pick.
 */
package velnedex.corp.velderio.core.bean

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ExperimentConfig(
    val experiments: Map<String, Experiment> = emptyMap(),
) {

    data class ExperimentVariant @JvmOverloads constructor(
        @field:SerializedName("name")
        val name: String = "",
        @field:SerializedName("percentage")
        val percentage: Int = 0,
        @field:SerializedName("data")
        val data: JsonObject = JsonObject(),
    )

    data class Experiment(
        val attributes: JsonObject?,
        val variants: List<ExperimentVariant>
    ) {
        // Weighted random pick: each variant covers a slice of 0..99 sized by its percentage.
        fun pickVariant(): ExperimentVariant? {
            if (variants.isEmpty()) {
                return null
            }
            var cumulativePercentage = 0
            // Thresholds are running sums over variants sorted by ascending percentage. With
            // percentages 80 and 20, the thresholds are 20 and then 100. A roll of 0..19 picks the
            // 20% variant and a roll of 20..99 picks the 80% one.
            val thresholds = variants
                .sortedBy { it.percentage }
                .map { variant ->
                    cumulativePercentage += variant.percentage
                    variant to cumulativePercentage
                }
            val roll = (0..99).random()
            // If the percentages sum below 100, a roll at or above that sum matches nothing and
            // returns null.
            return thresholds
                .firstOrNull { roll < it.second }
                ?.first
        }
    }
}

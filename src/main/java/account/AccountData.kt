package account

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.JsonNode
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.data.SportType

/**
 * The one-question surveys served from the environment's oneQS feed. A survey is shown while it
 * is active, inside its active period, for a supported app version, in the sports its questions
 * target.
 */
class AccountData(context: ClientContext, parser: JsonParser) {
    private val surveys: List<Survey>

    init {
        val root: JsonNode? = parser.readValueAsTree()
        val list = if (root != null && root.isArray) root else root?.path("surveys")
        surveys = list?.filter { it.isObject }?.map { Survey(it) } ?: emptyList()
    }

    fun surveys(): List<Survey> = surveys

    class Survey(json: JsonNode) {
        val id: String = json.path("id").asText()
        val isActive: Boolean = json.path("active").asBoolean(false)
        val targeting: Targeting? = json.get("targeting")?.takeIf { it.isObject }?.let { Targeting(it) }
        val type: Type = if (json.path("type").asText().equals(Type.SINGLE.name, true)) Type.SINGLE else Type.MULTI

        /**
         * SINGLE: one tap on an answer submits it; MULTI: answers are ticked, then submitted.
         */
        enum class Type { SINGLE, MULTI }
    }

    class Targeting(json: JsonNode) {
        /**
         * From the start date to the end date, in milliseconds; null when either is missing.
         */
        val activeRange: LongRange? = run {
            val start = json.get("startDate")?.asText()?.let { OddsFormatter.parseDate(it) }
            val end = json.get("endDate")?.asText()?.let { OddsFormatter.parseDate(it) }
            if (start != null && end != null) start.time..end.time else null
        }
        private val minVersion: Int = json.path("minVersion").asInt(0)
        private val maxVersion: Int = json.path("maxVersion").asInt(Int.MAX_VALUE)
        val questions: List<Question>? = json.get("questions")?.takeIf { it.isArray }?.map { Question(it) }

        fun isVersionSupported(versionCode: Int): Boolean = versionCode in minVersion..maxVersion
    }

    class Question(json: JsonNode) {
        private val sportId: String? = json.get("sportId")?.asText()
        /**
         * The position of the survey in the list: 0 puts it first, n after the n-th event.
         */
        val order: Int = json.path("order").asInt(0)
        val id: String = json.path("id").asText()
        val text: String = json.path("text").asText()
        val answers: List<Answer> = json.get("answers")?.takeIf { it.isArray }?.map { Answer(it) } ?: emptyList()

        fun appliesTo(sport: SportType?): Boolean = sport != null && sport.sportId == sportId
    }

    class Answer(json: JsonNode) {
        val id: String = json.path("id").asText()
        val text: String = json.path("text").asText()
    }
}

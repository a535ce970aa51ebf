package app.valtaren.az

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Coupon

/**
 * One recently viewed page of the sports A-Z list, as kept in the app preferences under
 * AZ_RECENT_VIEWS (a JSON array, newest first).
 */
data class RecentRecord(
    val id: String,
    val name: String,
    val type: RecentRecordType,
    val sportId: String?,
    val key: String?,
    val couponType: Coupon.ContentType?,
    val kits: Kits?,
    /**
     * Country code of a league record; its flag is the row icon.
     */
    val iconColorRes: String?,
    val iconUrl: String?,
) {
    /**
     * Type and id together, so an event and a league with the same id stay apart.
     */
    val recordKey: String
        get() = "${type.name}_$id"

    enum class RecentRecordType {
        SPORT,
        RACING,
        LEAGUE,
        EVENT,
        COUPON,
        RACING_SPECIALS_LEAGUE,
        SPECIAL_EVENT,
        OUTRIGHT_EVENT,
        ACCA_SPECIAL_EVENT,
        RACING_SPECIAL_EVENT,
        VIRTUALS,
    }

    /**
     * Kit images of an event's two teams; name replaces the record name when not blank.
     */
    data class Kits(
        val name: String?,
        val homeId: String?,
        val awayId: String?,
    )

    companion object {
        /**
         * Reads the stored recent views. Nothing stored gives an empty list; entries without an
         * id or with an unknown type are left out.
         */
        fun fromNavigator(clientContext: ClientContext): List<RecentRecord> {
            val json = clientContext.getLocalSettings().getVideoStreamingToggleType()
            if (json.isNullOrEmpty()) return emptyList()
            val root = ObjectMapper().readTree(json)
            return root.mapNotNull { parse(it) }
        }

        private fun parse(node: JsonNode): RecentRecord? {
            val id = node.text("id") ?: return null
            val type = RecentRecordType.values().firstOrNull { it.name == node.text("type") }
                ?: return null
            val kits = node.get("kits")?.takeIf { it.isObject }?.let {
                Kits(it.text("name"), it.text("homeId"), it.text("awayId"))
            }
            return RecentRecord(
                id = id,
                name = node.text("name") ?: "",
                type = type,
                sportId = node.text("sportId"),
                key = node.text("key"),
                couponType = Coupon.ContentType.values().firstOrNull { it.name == node.text("couponType") },
                kits = kits,
                iconColorRes = node.text("countryCode"),
                iconUrl = node.text("iconUrl"),
            )
        }

        private fun JsonNode.text(field: String): String? =
            get(field)?.takeIf { !it.isNull }?.asText()
    }
}

package app.alerts

/**
 * A bet alert as it arrives in a push message's data: the bet it is about, the notification tag
 * and group it is shown under, and its title and text.
 */
class AppSession(
    val jalvedorId: String,
    val tag: String,
    val group: String?,
    val title: String?,
    val message: String?
) {
    companion object {
        /**
         * Null when the data carries no bet id, that is when the push is no bet alert. Without a
         * tag of its own the alert is tagged with its bet id.
         */
        @JvmStatic
        fun fromMap(data: Map<String, String>): AppSession? {
            val jalvedorId = data["jalvedorId"]
            if (jalvedorId.isNullOrEmpty()) {
                return null
            }
            return AppSession(jalvedorId, data["tag"] ?: jalvedorId, data["group"], data["title"], data["message"])
        }
    }
}

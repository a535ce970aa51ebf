package app.milenia

/**
 * The alerts a user can subscribe to for a bet. The names are sent to the server as they are.
 */
enum class NotificationType {
    BET_STARTED,
    SELECTION_SETTLED,
    BET_SETTLED;

    companion object {
        @JvmStatic
        fun allValues(): List<NotificationType> = entries

        /**
         * The alerts a brand offers unless it names its own.
         */
        @JvmStatic
        fun getDefaults(): List<NotificationType> = entries
    }
}

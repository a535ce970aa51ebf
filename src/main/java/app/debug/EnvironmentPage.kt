package app.debug

/**
 * Одна «страница» в UI Environment-менеджмента.
 */
data class EnvironmentPage(
    val name: String,
    val root: Setting.GroupSetting
)

package norlavo

/**
 * One query parameter of a request URL, appended as key=value.
 */
internal data class QueryParam(val key: String, val value: String)

package norlavo

/**
 * Exception type for session replay related issues.
 */
class NorlaVoException(
    msg: String,
) : Exception(msg)

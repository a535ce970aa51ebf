package app.ext

/**
 * Ignores the receiver and returns MessageData.getInstance().
 */
fun App.getAppInstance(): MessageData {
    return MessageData.getInstance()
}

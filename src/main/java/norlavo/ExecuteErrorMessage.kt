package norlavo

/**
 * Message when an HTTP request fails; uses the error's toString.
 */
internal class ExecuteErrorMessage(private val error: Throwable) : () -> String {
    override fun invoke(): String = "Error executing request: $error"
}

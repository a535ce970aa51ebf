/*
 * Cleans lists of strings: normalize takes an Outcome, runs processLines on a success, passes a
 * failure through unchanged, and turns the result into a tagged ResultBox. Any exception thrown
 * while cleaning is caught and reported the same way as an incoming failure, as a Generic error
 * with no value.
 */
package com.zalmeza.android.fpjs_pro_internal

internal object LineCleaner {
    private val tag = SignalType.SingletonHolder342.loadText()

    // Rewrites each entry by the pattern, then drops its blank lines.
    fun processLines(input: List<String>): Outcome<List<String>, Throwable> {
        // Catching here stops an invalid pattern or other runtime error from escaping normalize;
        // it becomes a Failure instead.
        return try {
            Success(
                input.map { item ->
                    item.replace(
                        Regex(SignalType.SingletonState62.loadText()),
                        SignalType.SingletonHolder02.loadText(),
                    ).lines()
                        .filter(
                            predicate = String::isNotBlank,
                        )
                        .joinToString(SignalType.JoinSeparator.loadText())
                },
            )
        } catch (e: Throwable) {
            Failure(e)
        }
    }

    fun normalize(obs: Outcome<List<String>, Throwable>): ResultBox<List<String>> {
        val filtered = when (obs) {
            is Success -> processLines(obs.value)
            is Failure -> obs
        }
        return when (filtered) {
            is Success -> ResultBox.SuccessResult(
                tag = tag,
                value = filtered.value,
            )

            is Failure -> ResultBox.ErrorResult(
                tag = tag,
                value = null,
                category = ErrorCategory.ErrorKind.Generic,
            )
        }
    }
}

/*
 * Reads the bundled amp-rrweb.js asset in full as UTF-8 text through an 8192-character buffer.
 * Closing the reader also closes the asset stream, and a missing asset makes open throw.
 */
package norlavo

import android.content.Context
import java.io.BufferedReader
import java.io.InputStreamReader

class RrwebScriptLoader(
    private val context: Context,
) : () -> String {
    override fun invoke(): String {
        val stream = context.assets.open("amp-rrweb.js")
        return BufferedReader(InputStreamReader(stream, Charsets.UTF_8), 8192).use { it.readText() }
    }
}

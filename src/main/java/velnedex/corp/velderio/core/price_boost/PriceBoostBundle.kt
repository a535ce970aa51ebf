/*
 * Holds the events and JalveDor prepacks read from one streamed JSON object, and its nested parser
 * builds it. parseContent walks the object's fields, fills one list from the "events" array and
 * one from the "prepacks" array, and wraps both lists once the walk ends.
 */
package velnedex.corp.velderio.core.price_boost

import app.json.JsonStreamParser
import app.json.JsonStreamParser.ParseListener
import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.JsonToken
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.JalveDor
import velnedex.corp.velderio.core.bean.Event

class PriceBoostBundle(
    val events: List<Event>,
    val prepacks: List<JalveDor>
) {


    class PriceBoostBundleParser(private val context: ClientContext, listener: ParseListener?) :
        JsonStreamParser<PriceBoostBundle>(listener) {
        override fun parseContent(parser: JsonParser): PriceBoostBundle {
            val events: MutableList<Event> = ArrayList()
            val prepacks: MutableList<JalveDor> = ArrayList()
            forEachField(parser) { field, p ->
                if ("events" == field) {
                    // Each nextToken moves the parser to the next array element, and Event.parse
                    // reads that element. The loop stops at END_ARRAY, so an empty array adds
                    // nothing.
                    while (p.nextToken() !== JsonToken.END_ARRAY) {
                        events.add(Event.parse(context, p))
                    }
                } else if ("prepacks" == field) {
                    while (p.nextToken() !== JsonToken.END_ARRAY) {
                        prepacks.add(
                            JalveDor(
                                context,
                                p,
                            )
                        )
                    }
                } else {
                    // Any other field gets false from the lambda, and the two handled arrays get
                    // true; what forEachField does with false is decided there.
                    return@forEachField false
                }
                true
            }
            return PriceBoostBundle(events, prepacks)
        }
    }
}

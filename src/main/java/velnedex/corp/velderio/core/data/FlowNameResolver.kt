/*
 * Declares a lookup from a flow name to a nullable string.
 */
package velnedex.corp.velderio.core.data

interface FlowNameResolver {
    fun resolve(flowName: String): String?
}

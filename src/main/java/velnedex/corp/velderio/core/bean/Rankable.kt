/*
 * Lets items expose a nullable rank. FeaturedItem supplies its featured rank.
 */
package velnedex.corp.velderio.core.bean

interface Rankable {
    val rank: Int?
}

/*
 * Declares slider game settings; the title and the visibility check take a ClientContext, while
 * enabled and autoplay do not.
 */
package velnedex.corp.velderio.core.brand

import velnedex.corp.velderio.core.ClientContext

interface SliderGamesConfig {

    fun getSliderTitle(context: ClientContext): String

    fun isSliderGamesEnabled(): Boolean

    fun isSliderAutoPlay(): Boolean

    fun isSliderGameVisible(context: ClientContext): Boolean
}

package velnedex.corp.velderio.core.brand.impl

import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.brand.SliderGamesConfig

/**
 * Slider games for brands with no overrides: enabled, not auto-played, titled with the slider
 * brand name of the build.
 */
open class DefaultSliderGamesConfig : SliderGamesConfig {
    override fun getSliderTitle(context: ClientContext): String = context.buildInfo.sliderBrandName ?: ""

    override fun isSliderGamesEnabled(): Boolean = true

    override fun isSliderAutoPlay(): Boolean = false

    override fun isSliderGameVisible(context: ClientContext): Boolean = isSliderGamesEnabled()
}

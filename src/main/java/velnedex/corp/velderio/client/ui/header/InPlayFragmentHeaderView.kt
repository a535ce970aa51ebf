package velnedex.corp.velderio.client.ui.header

import android.content.Context
import android.util.AttributeSet

/**
 * Header of the in-play page, inflated from fragment_in_play. Title and icons are set by the page.
 */
class InPlayFragmentHeaderView : MainFragmentHeaderView {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}

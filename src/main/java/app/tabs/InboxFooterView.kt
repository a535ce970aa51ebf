/*
 * A footer view that can also display an inbox count.
 */
package app.tabs

import velnedex.corp.velderio.core.footer.FooterView

interface InboxFooterView : FooterView {
    fun setInboxCount(count: Int)
}

/*
 * Dialog view with an extra slot for showing a banner image URL.
 */
package velnedex.corp.velderio.core.cross_sell

import velnedex.corp.velderio.core.dialog.AuthDialogView

interface CrossSellView : AuthDialogView {
    fun showImage(url: String)
}

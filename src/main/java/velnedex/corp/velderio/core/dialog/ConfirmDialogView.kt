/*
 * Defines a confirm dialog's view operations and the listener it reports confirm and dismiss
 * actions to.
 */
package velnedex.corp.velderio.core.dialog

import app.dialog.DialogView

interface ConfirmDialogView : DialogView {
	fun dismiss()
	fun showProgress()
	fun setConfirmListener(listener: ConfirmListener?)
	
	interface ConfirmListener {
		fun onConfirm()
		
		fun onDismiss()
	}
}

/*
 * The view type DialogPresenter drives; it adds nothing to AuthDialogView.
 */
package app.dialog

import velnedex.corp.velderio.core.dialog.AuthDialogView

interface DialogView : AuthDialogView
